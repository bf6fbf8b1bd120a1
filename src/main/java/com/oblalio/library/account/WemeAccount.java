/*
 * Holds one remembered account with its password, display name and update time; equality and hash
 * depend on the account name alone, so collections treat entries with the same name as one.
 */
package com.oblalio.library.account;

/**
 * One account remembered on the device (WemeAccountHelper keeps the list). Two entries are the
 * same account when their account names are equal.
 */
public class WemeAccount {
    private String account;
    private String password;
    private String name;
    private long updateTime;

    public WemeAccount() {
    }

    public WemeAccount(String account, String password, String name, long updateTime) {
        this.account = account;
        this.password = password;
        this.name = name;
        this.updateTime = updateTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WemeAccount)) {
            return false;
        }
        // Password, name and update time are ignored; e.g. two entries for the same account with
        // different update times are equal, and two null accounts are equal too.
        String other = ((WemeAccount) o).account;
        return account == null ? other == null : account.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, 0 for null, so equal entries always hash
        // alike.
        return account == null ? 0 : account.hashCode();
    }
}
