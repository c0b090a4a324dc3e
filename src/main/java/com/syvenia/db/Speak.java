package com.syvenia.db;

/**
 * 用户会说或在学的一种语言
 */
public class Speak {
}
