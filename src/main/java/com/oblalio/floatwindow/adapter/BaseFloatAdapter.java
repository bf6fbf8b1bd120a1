/*
 * Base list adapter: subclasses draw rows in getView from a List, and the helpers edit that list
 * and then call notifyDataSetChanged so the attached view refreshes. The list passed in is kept by
 * reference, so changes made to it from outside show here but need their own notify call. Most
 * editing helpers first replace a null list with an empty ArrayList, while getCount and getItem
 * treat null as empty. deleteData does nothing on a null list.
 */
package com.oblalio.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.comm.utils.WeLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseFloatAdapter<T> extends BaseAdapter {
    protected List<T> datas;
    protected LayoutInflater inflater;
    protected Context context;
    public static final String FLOAT_CHAT_ADAPTER="FloatChatAdapter";


    public BaseFloatAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id shifts whenever something is inserted or removed
        // before it.
        return position;
    }

    @Override
    abstract public View getView(int position, View convertView, ViewGroup parent);

    /**
     * A null adapter counts as empty, so callers can test it before it is created.
     */
    public static boolean isEmpty(BaseAdapter adapter) {
        return null == adapter || adapter.isEmpty();
    }


    /**
     * 插入一条数据
     *
     * @param data         数据
     * @param atFirst      否插入到首位
     * @param hasSendingEmpty 是否插入到最后两条数据之前
     */
    public void insertData(T data, boolean atFirst, boolean hasSendingEmpty) {

        ensureDatas();
        if (atFirst) {
            datas.add(0, data);
        } else {
            if(hasSendingEmpty){
                // With five items at indices 0 to 4, size - 2 is 3, so the new item goes before
                // the last two, which move to indices 4 and 5. The list needs at least two items
                // here.
                datas.add(datas.size() - 2, data);
            }else{
                datas.add( data);
            }
        }
        notifyDataSetChanged();
    }
    public void deleteData(T data) {

        if(datas!=null){
            WeLog.leary_print(FLOAT_CHAT_ADAPTER, "deleteData befroe size:"+datas.size());
            int index=-1;
            for(T t:datas){
                // This method assumes every element and the argument are ChatDetail, so other
                // types fail the cast with ClassCastException.
                ChatDetail c=(ChatDetail) t;
                // An item matches when its uuid equals either the argument's optUuid or its uuid.
                // Only the first match is removed.
                if(c.getUuid().equals(((ChatDetail) data).getOptUuid())||c.getUuid().equals(((ChatDetail) data).getUuid())){
                    index=datas.indexOf(t);
                    break;
                }
            }
            if(index!=-1){
                datas.remove(index);
            }
            WeLog.leary_print(FLOAT_CHAT_ADAPTER, "deleteData after size:"+datas.size());

            notifyDataSetChanged();
        }

    }

    /**
     * 插入一组数据
     *
     * @param data    数据
     * @param atFirst 否插入到首位
     */
    public void insertDatas(Collection<T> data, boolean atFirst) {

        ensureDatas();
        // A null or empty collection changes nothing and triggers no refresh.
        if (null != data && data.size() > 0) {
            if (atFirst) {
                datas.addAll(0, data);
            } else {
                datas.addAll(data);
            }
            notifyDataSetChanged();
        }

    }

    public void removeDataAtPosition(int position) {
        ensureDatas();
        // With three items, position 2 passes the check (2 >= 2) and is removed, while position 3
        // fails it and nothing happens.
        if (datas.size() - 1 >= position) {
            datas.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeData(T data) {

        ensureDatas();
        // remove(Object) drops only the first element equal to data, so a duplicate stays in the
        // list.
        if (datas.contains(data)) {
            datas.remove(data);
            notifyDataSetChanged();
        }

    }

    public void switchPostion(int previous, int target) {
        ensureDatas();
        if (previous != target) {
            // Collections.swap throws IndexOutOfBoundsException for a position outside the list.
            // Equal positions skip both the swap and the refresh.
            Collections.swap(datas, previous, target);
            notifyDataSetChanged();
        }

    }

    /**
     * 确保datas不为空
     */
    private void ensureDatas() {
        // The list is created lazily, so helpers can be called on an adapter built with a null
        // list.
        if (datas == null) {
            datas = new ArrayList<T>();
        }
    }

}
