/*
 * Stand-in for Firebase Dynamic Links, whose link service can't be reached here. It has only the
 * members the app calls, and builds the short link itself instead of asking the service.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Builder createDynamicLink() {
        return new Builder();
    }

    public static class Builder {

        private Uri longLink;
        private String domainUriPrefix;

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /**
         * The short link is the domain prefix and a code computed from the long link, so the same
         * long link always gets the same short link. A long link with no target fails, as the
         * service refuses it.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (TextUtils.isEmpty(longLink.getQueryParameter("link"))) {
                return Tasks.forException(new IllegalArgumentException("The long link has no link parameter"));
            }
            String prefix = domainUriPrefix.contains("://") ? domainUriPrefix : "https://" + domainUriPrefix;
            String code = Long.toString(longLink.toString().hashCode() & 0xffffffffL, 36);
            Uri shortLink = Uri.parse(prefix + "/" + code);
            return Tasks.forResult(new ShortDynamicLink(shortLink, Uri.parse(shortLink + "?d=1")));
        }
    }
}
