package com.velberia.fenredor.android.listener;

public interface FillAgeListener {
    /**
     * @param ageInfo the server's answer as JSON, e.g. {"birthday":"2000-01-31","age":24,"adult":true}
     */
    void OnFillAgeFinish(String ageInfo);

    void OnFillAgeFail();
}
