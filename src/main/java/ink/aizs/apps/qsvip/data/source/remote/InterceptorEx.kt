package ink.aizs.apps.qsvip.data.source.remote

import com.blankj.utilcode.util.SPStaticUtils

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each request to the vendor's API with the login token that LoginAct saved. Where the
 * system property qsvip.base_url is set, those requests go to that base (scheme, host and port)
 * instead. Requests to other hosts pass as they are.
 */
class InterceptorEx : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        if (url.host() != API_HOST) return chain.proceed(request)
        val builder = request.newBuilder().header("token", SPStaticUtils.getString("token"))
        System.getProperty("qsvip.base_url")?.let { HttpUrl.parse(it) }?.let { base ->
            builder.url(url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build())
        }
        return chain.proceed(builder.build())
    }

    companion object {
        // VERSION is BASE_URL spelled out with a path, so it names the same host.
        private val API_HOST = HttpUrl.parse(ApiStore.VERSION)!!.host()
    }
}
