/*
 * Gson type token for reading a JSON array into ArrayList<String>.
 */
package com.symevik.ninerecord.receiver

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class StringListTypeToken : TypeToken<ArrayList<String>>()
