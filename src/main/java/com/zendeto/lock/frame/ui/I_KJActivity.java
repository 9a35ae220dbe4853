package com.zendeto.lock.frame.ui;

/**
 *
 * Activity基类接口
 *
 */
public interface I_KJActivity {

    /**
     * Lifecycle state codes from 0 to 3; each state has its own int.
     */
    int DESTROY =0;
    int PAUSE =1;
    int STOP =2;
    int RESUME =3;

    /**设置 setContentView*/
    void setRootView();

    /**初始化变量*/
    void initData();

    /**初始化界面参数*/
    void initWidget();

    /**
     * activity 进行数据操作*/
    void initDataFromThread();

}
