package com.oblalio.strategy_new;

/** 刷线数据接口 */
public interface IReloadDispatchListener {
    /** 重载数据 */
    public boolean onReload(int reload_tye, boolean isDirect, Object obj);
}
