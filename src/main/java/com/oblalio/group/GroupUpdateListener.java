/*
 * Requests go out through onUpdate with a TYPE bit, and results come back to comeback as TYPE,
 * STATUS and FLAG_END bits ORed together.
 */
package com.oblalio.group;

public interface GroupUpdateListener {
    void onUpdate(UpdateCallback callback,int type);

    interface UpdateCallback{
        int TYPE_UPDATE=0x01;
        int TYPE_LOAD=0x02;

        int STATUS_SUCCEED=0x04;
        int STATUS_FAILED=0x08;

        int FLAG_END=0x10;
        void comeback(int flag);
    }
}
