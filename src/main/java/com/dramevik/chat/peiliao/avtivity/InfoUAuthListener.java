/*
 * Wraps another UAuthListener so that a successful login carries the uid from a given login bean.
 * onSuccess copies loginBean.uid into the result before passing it on, and errors are forwarded
 * unchanged.
 */
package com.dramevik.chat.peiliao.avtivity;

import com.quararen.share.Platform;
import com.quararen.share.UAuthListener;
import com.quararen.share.ULoginBean;

public class InfoUAuthListener implements UAuthListener {
  private ULoginBean loginBean;
  private UAuthListener listener;

  private Platform platform;

  public InfoUAuthListener(Platform platform,ULoginBean loginBean, UAuthListener listener) {
    this.loginBean = loginBean;
    this.listener = listener;
    this.platform = platform;

  }

  @Override
  public void onError(int i, String message) {
    listener.onError(i, message);
  }


  @Override
  public void onSuccess(ULoginBean uLoginBean) {
    uLoginBean.uid = loginBean.uid;

    listener.onSuccess(uLoginBean);
  }
}
