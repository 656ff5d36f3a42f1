package com.ironsource.mediationsdk.logger;

/** Stand-in for the ironSource SDK's error (an ad service that can't be had here). */
public class IronSourceError {
    private final int m_Code;
    private final String m_Message;

    public IronSourceError(int code, String message) {
        m_Code = code;
        m_Message = message;
    }

    public int getErrorCode() {
        return m_Code;
    }

    public String getErrorMessage() {
        return m_Message;
    }
}
