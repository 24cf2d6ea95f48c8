/*
 * What to download: attachment, icon, or the BOTH constant.
 */
package io.caldemex.ntfy.msg;

public enum DownloadType {
   ATTACHMENT,
   ICON,
   BOTH;
}
