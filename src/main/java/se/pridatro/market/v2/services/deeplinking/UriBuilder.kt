/*
 * Builds deep-link URIs with the appstore scheme. set maps a target type and its optional id, name
 * or URI to an authority plus query parameters, and toString renders the result. Each setter
 * changes one shared Uri.Builder and returns this, so calls chain. Authority and path are replaced
 * on a second call, but query parameters are appended, so calling set twice yields duplicate
 * parameters.
 */
package se.pridatro.market.v2.services.deeplinking

import android.net.Uri
import se.pridatro.market.v2.com.sweb.requests.list.enums.TargetType

class UriBuilder {
    private val builder: Uri.Builder = Uri.Builder().apply {
        scheme("appstore")
    }

    /**
     * A null target type leaves the builder unchanged, so only the scheme is rendered. Example:
     * TOPLIST with a null id and the name "top" sets the TOP_LIST authority and appends id=top.
     */
    operator fun set(targetType: TargetType?, targetId: Int?, targetName: String?, targetUri: String?): UriBuilder {
        if (targetType != null)
            when (targetType) {
                TargetType.STARTPAGE, TargetType.NONE -> setAuthority(DeepLinkingAuthority.START_PAGE)
                TargetType.APP -> {
                    setAuthority(DeepLinkingAuthority.APP)
                    // APP requires an id; a null targetId throws here.
                    setIdParam(targetId!!.toString())
                }
                TargetType.CATEGORY -> {
                    setAuthority(DeepLinkingAuthority.CATEGORY)
                    setIdParam(targetId?.toString() ?: "")
                }
                TargetType.MYAPPS -> setAuthority(DeepLinkingAuthority.MY_APP)
                TargetType.USERLIST -> setAuthority(DeepLinkingAuthority.MY_FRIEND)
                TargetType.TOPLIST -> {
                    setAuthority(DeepLinkingAuthority.TOP_LIST)
                    setIdParam(targetId?.toString() ?: targetName ?: "")
                }

                TargetType.TOPLISTLIST -> {
                    setAuthority(DeepLinkingAuthority.START_PAGE)
                    // The top-list overview has no authority of its own; it is the start page with
                    // the path toplists.
                    setScreenName("toplists")
                }
                // Location lists have no deep link
                TargetType.LOCATIONLIST -> {
                }
                // Like location lists, subscription clubs add nothing, so the URI keeps only its
                // scheme.
                TargetType.SUBSCRIPTIONCLUB -> {
                }
                TargetType.URL -> {
                    setAuthority(DeepLinkingAuthority.URI)
                    setIdParam(targetUri ?: "")
                }
                TargetType.SEARCH -> {
                    setAuthority(DeepLinkingAuthority.SEARCH)
                    setQueryParam("query", targetName ?: "")
                }
            }

        return this
    }

    override fun toString(): String {
        return builder.toString()
    }

    fun setAuthority(authority: DeepLinkingAuthority): UriBuilder {
        builder.authority(authority.authority())
        return this
    }

    fun setScreenName(name: String): UriBuilder {
        builder.path(name)
        return this
    }

    fun setIdParam(value: String?): UriBuilder {
        // A null value is sent as an empty id parameter rather than omitted.
        return setQueryParam(ID, value ?: "")
    }

    fun setQueryParam(key: String, value: String?): UriBuilder {
        builder.appendQueryParameter(key, value)
        return this
    }

    companion object {
        val ID = "id"
    }
}
