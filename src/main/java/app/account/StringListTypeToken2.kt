package app.account

import com.google.gson.reflect.TypeToken

// 反序列化：json字符串 转化 字符串链表 Type
class StringListTypeToken2 : TypeToken<ArrayList<String>>() {}
