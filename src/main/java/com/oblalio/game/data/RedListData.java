/*
 * Hands out one shared implementation each of IRedListDb, IRedListHttp and IRedListJson. Each one
 * sits in its own holder class, so it is created on the first call to its getter, and class
 * initialization makes sure only one instance is built.
 */
package com.oblalio.game.data;

/**
 * 提供数据服务的设计。
 *
 */
public class RedListData {

    public static IRedListDb getIRedListDb() {
        return IRedListDber.instance;
    }

    public static IRedListHttp getIRedListHttp() {
        return IRedListHttper.instance;
    }

    public static IRedListJson getIRedListJson() {
        return IRedListJsoner.instance;
    }

    private RedListData() {
    }

    private static class IRedListDber {

        private static IRedListDb instance = new IRedListDbImp();
    }

    private static class IRedListHttper {

        private static IRedListHttp instance = new IRedListHttpImp();
    }

    private static class IRedListJsoner {

        private static IRedListJson instance = new IRedListJsonImp();
    }
}
