/*
 * The four strings are fixed by the constructor and only read back. ext has neither setter nor
 * constructor argument, so getExt returns null. Whether the code counts as private or public is
 * decided by which IWhaleSDK method receives it.
 */
package com.fenredor.data.client.whalesdk;

/**
 * A fun code (gift/function code) the player used.
 */
public class FunCodeInfo {
    private final String code;
    private final String codeDesc;
    private final String codeType;
    private final String batchId;
    private Object ext;

    public FunCodeInfo(String code, String codeDesc, String codeType, String batchId) {
        this.code = code;
        this.codeDesc = codeDesc;
        this.codeType = codeType;
        this.batchId = batchId;
    }

    public String getCode() {
        return code;
    }

    public String getCodeDesc() {
        return codeDesc;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getBatchId() {
        return batchId;
    }

    public Object getExt() {
        return ext;
    }
}
