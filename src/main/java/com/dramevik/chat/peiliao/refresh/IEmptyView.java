package com.dramevik.chat.peiliao.refresh;

/**
 * These constants are the values passed to setErrorType.
 */
public interface IEmptyView {

    /**
     * 网络错误
     */
    int NETWORK_ERROR = 1;
    /**
     * 没数据
     */
    int NODATA = 2;

    /**
     * 隐藏layout
     */
    int HIDE_LAYOUT = 3;
    /**
     * 没有数据响应点击事件
     */
    int NODATA_ENABLE_CLICK = 4;

    /**
     * 设置错误类型
     * @param type
     */
    void setErrorType(int type);
}
