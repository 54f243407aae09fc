package com.dramevik.chat.peiliao.event;

/**
 * @显示视频页面切换
 */
public class VideoChangeEvent {}
