/*
 * Downloads localization XML asynchronously, converts it to JSON, maps that JSON to
 * LocalizationResponse with the shared Moshi instance, and hands the result to the caller's
 * callback. The callback fires only when every step succeeds. A network failure, an empty body, a
 * mapping error or a null mapping result ends the request silently without calling it.
 */
package co.quarevio.spectartv.utils

import co.quarevio.spectartv.data.model.LocalizationResponse
import co.quarevio.spectartv.data.source.remote.XmlService
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches localization XML and converts it to [LocalizationResponse]
 * @property xmlService
 */

class XmlConverter(private val xmlService: XmlService) {

    fun fetchAppLocalization(languageSource: String?, callBack: (LocalizationResponse) -> Unit) {
        xmlService.getLocalization(languageSource)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // failures are ignored
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    var responseJson: LocalizationResponse? = null

                    // Retrofit gives a null body for unsuccessful HTTP responses, so those return
                    // here.
                    val body = response.body()?.string() ?: return
                    // The forceList paths always become JSON arrays, even when the XML holds a
                    // single element. This keeps the shape the adapter sees the same.
                    val formatedXmlToJson = XmlToJson.Builder(body)
                        .forceList("/xliff/file")
                        .forceList("/xliff/file/body/trans-unit")
                        .forceList("/xliff/file/body/trans-unit/target")
                        .build()
                        .toString()

                    try {
                        val adapter = JsonUtil.moshi.adapter(LocalizationResponse::class.java)
                        responseJson = adapter.fromJson(formatedXmlToJson)
                    } catch (e: Exception) {
                        // mapping errors are ignored
                    }

                    // An exception thrown by the callback itself is swallowed here.
                    try {
                        if (responseJson != null) callBack.invoke(responseJson)
                    } catch (e: Exception) {
                        // callback errors are ignored
                    }
                }
            })
    }

}
