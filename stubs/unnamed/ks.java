// Stand-in for the share builder, written for this project: builds the share intent and reads its link data back.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ks {
   private static final String CONTENT_URL = "share.contentUrl";
   private static final String ACTION = "share.callToAction";
   private static final String ACTION_URL = "share.callToActionUrl";
   private static final String LINK_DATA = "share.linkData";
   private static final String TITLE = "share.title";
   private static final String DESCRIPTION = "share.description";
   private static final String THUMBNAIL = "share.thumbnail";

   /**
    * The link data of an intent that opens the app from a shared post, null when none.
    */
   public static String a(Intent intent) {
      return intent != null ? intent.getStringExtra(LINK_DATA) : null;
   }

   public static class a {
      private final Intent intent = new Intent(Intent.ACTION_SEND);

      public a(Activity activity) {
      }

      public a a(Uri stream) {
         intent.putExtra(Intent.EXTRA_STREAM, stream);
         return this;
      }

      public a a(String type) {
         intent.setType(type);
         return this;
      }

      public a b(Uri contentUrl) {
         intent.putExtra(CONTENT_URL, contentUrl);
         return this;
      }

      /**
       * The call to action button: its label, where it leads and the link data it opens the app
       * with.
       */
      public a a(String action, Uri url, String linkData) {
         intent.putExtra(ACTION, action).putExtra(ACTION_URL, url).putExtra(LINK_DATA, linkData);
         return this;
      }

      public a a(String linkData, String title, String description, Uri thumbnail) {
         intent.putExtra(LINK_DATA, linkData).putExtra(TITLE, title).putExtra(DESCRIPTION, description).putExtra(THUMBNAIL, thumbnail);
         return this;
      }

      public a a(CharSequence text) {
         intent.putExtra(Intent.EXTRA_TEXT, text);
         return this;
      }

      public Intent a() {
         return intent;
      }
   }
}
