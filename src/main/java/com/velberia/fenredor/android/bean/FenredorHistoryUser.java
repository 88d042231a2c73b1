/*
 * Mutable record of a remembered account, filled through setters, with its last login time kept as
 * a long.
 */
package com.velberia.fenredor.android.bean;

/**
 * An account remembered on this device (stored as JSON). Two entries are equal when their
 * accounts are.
 */
public class FenredorHistoryUser {
    private String account;
    private String token;
    private String uid;
    private long lastLoginTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * Only the account is compared, so two records for the same account with different tokens or
     * login times count as one, e.g. in a Set or List.remove.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FenredorHistoryUser && java.util.Objects.equals(account, ((FenredorHistoryUser) o).account);
    }

    /**
     * Matches equals by hashing only the account; a null account hashes to 0.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(account);
    }
}
