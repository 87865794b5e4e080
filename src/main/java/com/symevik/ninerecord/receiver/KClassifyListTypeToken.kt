/*
 * Gson type token that lets fromJson build an ArrayList of KClassify.
 */
package com.symevik.ninerecord.receiver

import com.google.gson.reflect.TypeToken
import com.symevik.ninerecord.bean.KClassify

import java.util.ArrayList

class KClassifyListTypeToken
internal constructor() : TypeToken<ArrayList<KClassify>>()
