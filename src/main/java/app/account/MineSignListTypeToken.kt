package app.account

import com.google.gson.reflect.TypeToken
import com.symevik.ninerecord.bean.MineSign

// 反序列化：json字符串 转化 对象list Type
class MineSignListTypeToken : TypeToken<ArrayList<MineSign>>() {}
