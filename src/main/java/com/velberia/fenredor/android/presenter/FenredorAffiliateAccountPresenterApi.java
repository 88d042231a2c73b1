/*
 * Contract between the bound-accounts view and its presenter: read the rows, bind or unbind a
 * channel, and detach on close.
 */
package com.velberia.fenredor.android.presenter;

import com.velberia.fenredor.android.bean.FenredorBindInfo;
import com.velberia.fenredor.android.bean.FenredorChannelType;

import java.util.List;

public interface FenredorAffiliateAccountPresenterApi {
    List<FenredorBindInfo> getBindInfoList();

    void bind(FenredorChannelType channelType);

    void unbind(FenredorChannelType channelType);

    void destroy();
}
