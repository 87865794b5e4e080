package app.account

import com.google.gson.reflect.TypeToken
import com.symevik.ninerecord.bean.KClassify

// 反序列化：json字符串 转化 对象list Type
class ClassifyListTypeToken : TypeToken<ArrayList<KClassify>>() {}
