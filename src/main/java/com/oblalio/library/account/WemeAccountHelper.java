/*
 * Keeps saved accounts (account, password, name, time) as a JSON array in a file under external
 * storage, through a lazily created singleton. The constructor reads the file once. Each change
 * re-reads it, edits the in-memory list and writes the whole list back. getWemeAccounts serves the
 * list as of the last read or change. A failed read blocks the following save, so an unreadable
 * file is left untouched; the public changing methods are synchronized on the instance.
 */
package com.oblalio.library.account;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WemeAccountHelper {

    /**
     * Filled only by read and edited in place by the changing methods; never null.
     */
    private List<WemeAccount> accounts = new ArrayList<WemeAccount>();

    private static final String KEY_ACC = "account";
    private static final String KEY_PWD = "password";
    private static final String KEY_NAME = "name";
    private static final String KEY_LAST_TIME = "time";

    private static final String ACC_FILE = "weme/.acc/weme_acc.data";

    /**
     * Set when the last read threw; saveAccounts checks it before writing.
     */
    private boolean readFailed;

    private Comparator<WemeAccount> comparator = new Comparator<WemeAccount>() {
        @Override
        public int compare(WemeAccount lhs, WemeAccount rhs) {

            // Accounts with a password sort before those without, and within each group the later
            // update time comes first. For example, an account with a password at time 5 leads one
            // without a password at time 9. Two accounts with passwords at times 9 and 5 order 9
            // then 5.
            if (TextUtils.isEmpty(lhs.getPassword()) == TextUtils
                    .isEmpty(rhs.getPassword())) {
                return rhs.getUpdateTime() > lhs.getUpdateTime() ? 1
                        : (rhs.getUpdateTime() < lhs.getUpdateTime() ? -1 : 0);
            } else {
                return TextUtils.isEmpty(lhs.getPassword()) ? 1 : -1;
            }
        }
    };

    /**
     * 获取已经存储的帐号
     */
    private void read() {
        // A missing file leaves the list empty with readFailed false, so a following save writes a
        // new file.
        accounts.clear();
        readFailed = false;
        String path = Environment.getExternalStorageDirectory()
                .getPath().toString() + "/";
        File file = new File(path + ACC_FILE);
        checkFilePath(file);
        if (!file.exists()) {
            return;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(
                    file));
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result.toString());
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            WemeAccount account = new WemeAccount(
                                    obj.optString(KEY_ACC),
                                    obj.optString(KEY_PWD),
                                    obj.optString(KEY_NAME),
                                    obj.optLong(KEY_LAST_TIME));
                            // Entries whose account field is missing or empty are dropped, and a
                            // missing time reads as 0.
                            if (!TextUtils.isEmpty(account.getAccount())) {
                                accounts.add(account);
                            }
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            readFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            readFailed = true;
            e.printStackTrace();
        } catch (JSONException e) {
            readFailed = true;
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public List<WemeAccount> getWemeAccounts() {
        List<WemeAccount> datas = null;
        // Returns null, not an empty list, when nothing is stored; otherwise it returns a sorted
        // copy, so sorting never reorders the stored list.
        if (accounts != null && !accounts.isEmpty()) {
            datas = new ArrayList<WemeAccount>();
            datas.addAll(accounts);
            Collections.sort(datas, comparator);
        }
        return datas;
    }

    public synchronized void removeWemeAccount(WemeAccount account) {
        read();
        // List.remove matches through WemeAccount.equals and removes only the first equal entry.
        accounts.remove(account);
        saveAccounts();
    }

    public synchronized void removeWemeAccount(String account) {
        // The probe carries only the account string, so removal finds a stored entry only if
        // WemeAccount.equals compares by that field.
        WemeAccount a = new WemeAccount();
        a.setAccount(account);
        removeWemeAccount(a);
    }

    public synchronized void updateTime(String account, String name,
            long updateTime) {
        if (TextUtils.isEmpty(account) || updateTime <= 0
                || TextUtils.isEmpty(name))
            return;

        read();

        boolean isUpdate = false;
        for (WemeAccount weme : accounts) {
            // Only the first entry with this account is changed, and the file is written only if
            // one matched.
            if (weme.getAccount().equals(account)) {
                weme.setUpdateTime(updateTime);
                weme.setName(name);
                isUpdate = true;
                break;
            }
        }

        if (isUpdate) {
            saveAccounts();
        }
    }

    /**
     * 存储帐号,有则更新没有则添加
     */
    public synchronized void putWemeAccount(WemeAccount account) {
        read();

        // Removing before adding replaces an equal entry and moves it to the end of the list.
        accounts.remove(account);
        accounts.add(account);

        saveAccounts();

    }

    private void saveAccounts() {
        if (readFailed) {
            return;
        }
        String path = Environment.getExternalStorageDirectory().getPath()
                .toString() + "/";
        File file = new File(path + ACC_FILE);
        checkFilePath(file);

        // An empty list deletes the file instead of writing an empty array.
        if (accounts == null || accounts.isEmpty()) {
            if (file.exists()) {
                file.delete();
            }
            return;
        }

        BufferedWriter writer = null;
        try {
            JSONArray array = new JSONArray();
            for (WemeAccount account : accounts) {
                JSONObject obj = new JSONObject();
                obj.put(KEY_ACC, account.getAccount());
                obj.put(KEY_PWD, account.getPassword());
                obj.put(KEY_NAME, account.getName());
                obj.put(KEY_LAST_TIME, account.getUpdateTime());
                array.put(obj);
            }

            String json = array.toString();

            if (TextUtils.isEmpty(json))
                return;

            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter without append overwrites the whole file with the new array.
            writer = new BufferedWriter(new FileWriter(
                    file));

            writer.write(json);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void checkFilePath(File file) {
        // Creates missing parent directories only; the file itself is created later by
        // saveAccounts.
        if (!file.exists() && file.getParentFile() != null) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
    }

    private static WemeAccountHelper instance;

    public static synchronized WemeAccountHelper getInstance() {
        if (instance == null) {
            instance = new WemeAccountHelper();
        }

        return instance;
    }

    private WemeAccountHelper() {
        read();
    }
}
