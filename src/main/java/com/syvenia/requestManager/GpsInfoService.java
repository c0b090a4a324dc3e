package com.syvenia.requestManager;

/**
 * 附近的人所用的位置服务
 */
public class GpsInfoService {
}
