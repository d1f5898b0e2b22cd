/*
 * Non-suspending localization fetch returning a Call, so the caller chooses between execute and
 * enqueue.
 */
package co.quarevio.spectartv.data.source.remote

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface XmlService{

    @GET
    fun getLocalization(@Url url: String?): Call<ResponseBody>
}
