/*
 * Holds an image file, its title and summary, and a BBS result callback. prepare stores the three
 * values and then passes this object to the share page that IconManager returns for the scene,
 * which can read them back through the getters.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.module.icon.impl.IconManager;

import java.io.File;

public class ShareImageInfo
{
  private File file;
  private ShareModule.BbsShareCallback callback;
  private String title;
  private String summary;
  
  public ShareImageInfo(ShareModule.BbsShareCallback bbsShareCallback)
  {
    this.callback = bbsShareCallback;
  }
  
  public ShareModule.BbsShareCallback getCallback()
  {
    return this.callback;
  }
  
  /**
   * The fields are set before share(this) so that the page sees the new values; calling this again
   * on the same instance overwrites the earlier ones.
   */
  public void prepare(File file, String shareTitle, String shareSummary, String scene)
  {
    this.file = file;
    this.title = shareTitle;
    this.summary = shareSummary;
    IconManager.getInstance().getSharePage(scene).share(this);
  }
  
  public File getFile()
  {
    return this.file;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public String getSummary()
  {
    return this.summary;
  }
}
