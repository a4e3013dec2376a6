package com.pribelio.fontsdk.model;

/** 
 * @ClassName: FontState 
 * @Description: 字体状态
 */

public enum FontState {
    PREPARE,//等待
    PAUSE,//暂停
    PROCESS,//进行中
    SUCCESS,//成功
    FAIL,//失败
    /**
     * LOCAL and ONLINE come from file checks, the other states from task status.
     */
    LOCAL,//本地
    ONLINE,//线上
    ERROR//错误
}
