package com.syvenia.common.util;

/**
 * 搜索结果中的一个联系人
 */
public class Contact {
}
