/*
 * Web page URLs, built on ApiClient.baseHost like the API calls.
 */
package com.soltaren.news.api

object H5Url {
    val user_agreement = ApiClient.baseHost + "h5/agreement"
}
