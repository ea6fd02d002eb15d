/*
 * Stand-in for the Tencent QQ open SDK's publish keys (com.tencent.connect.share, not served by any
 * registry): only the kind the app names.
 */
package com.tencent.connect.share;

public class QzonePublish {
    /** A post to QQ's space with text and pictures, the kind that publishToQzone takes for pictures. */
    public static final int PUBLISH_TO_QZONE_TYPE_PUBLISHMOOD = 3;
}
