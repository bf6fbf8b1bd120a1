/*
 * Base fragment that logs each lifecycle step through WeLog, from attach to detach, with the
 * fragment's toString, and otherwise behaves as a plain support Fragment. It also gives subclasses
 * an empty back-press hook.
 */
package com.oblalio.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.comm.utils.WeLog;

public class BaseFragment extends Fragment {

    /**
     * Each log line follows the super call, so the logged step has already completed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        WeLog.o("BaseFragment # onAttach " + this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeLog.o("BaseFragment # onCreate " + this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Logs before delegating and returns whatever the support Fragment returns, so a subclass
        // that needs a view must override this method.
        WeLog.o("BaseFragment # onCreateView " + this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WeLog.o("BaseFragment # onViewCreated " + this);
    }

    @Override
    public void onStart() {
        super.onStart();
        WeLog.o("BaseFragment # onStart " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        WeLog.o("BaseFragment # onResume " + this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        WeLog.o("BaseFragment # onPause " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        WeLog.o("BaseFragment # onStop " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WeLog.o("BaseFragment # onDestroyView " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeLog.o("BaseFragment # onDestroy " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        WeLog.o("BaseFragment # onDetach " + this);
    }
    
    /**
     * 处理返回键，由子类覆写
     */
    public void onBackPressed() {
    }
}
