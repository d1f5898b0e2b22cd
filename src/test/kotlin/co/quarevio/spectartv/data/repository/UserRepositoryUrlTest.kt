/*
 * Checks the URLs UserRepository builds from the stored configuration and profile. setUp gives the
 * repository a Retrofit ApiService whose OkHttp client records each requested URL and answers it
 * locally. It then stores the UUID, access token, URI templates and profile that the URLs are
 * filled from. The first two tests call repository methods in a set order and compare the recorded
 * list with the expected one, so calls and expected entries must stay in the same order. The third
 * test reads stream URLs from the VideoData that prepareVideoData returns rather than from
 * recorded requests.
 */
package co.quarevio.spectartv.data.repository

import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.data.model.UserConfigData
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.model.VodVideo
import co.quarevio.spectartv.data.source.remote.ApiService
import co.quarevio.spectartv.utils.JsonUtil
import co.quarevio.spectartv.utils.TokenHelper
import co.quarevio.spectartv.utils.fromJson
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class UserRepositoryUrlTest : AppTest() {

    /**
     * Filled by the interceptor in call order. JUnit 4 makes a new test instance for each test, so
     * every test starts with an empty list.
     */
    private val requestedUrls = mutableListOf<String>()
    private lateinit var repository: UserRepository

    @Before
    fun setUp() {
        // The app's ApiService, on a client that records each URL and answers without a network.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            requestedUrls.add(chain.request().url.toString())
            // The interceptor builds a 200 response itself and never calls proceed, so no
            // connection is opened. The "{}" body gives the response converter a JSON object to
            // read.
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }.build()
        // Retrofit rejects a base URL with a path unless it ends in '/'.
        val apiService = Retrofit.Builder().baseUrl("https://svod.example/client_api.php/").client(client)
            .addConverterFactory(MoshiConverterFactory.create(JsonUtil.moshi)).build()
            .create(ApiService::class.java)
        repository = UserRepository(apiService)

        // The access token in URLs is derived from these two values. The first test recomputes it
        // from their concatenation, "uuid-1session-token".
        repository.userUUID = "uuid-1"
        repository.storeAccessToken("session-token")
        // The templates hold {session_id}, {access_token} and {language} placeholders. The
        // expected URLs show them replaced by S1, the derived token and the profile's language.
        repository.storeUserConfig(
            """{"session_id":"S1","modules":{
                "channel":{"resources":{"list":{"uri":"https://svod.example/client_api.php/channel/list/session_id/{session_id}/access_token/{access_token}"}}},
                "menu":{"resources":{"list":{"uri":"https://svod.example/client_api.php/menu/list/language/{language}"}}},
                "vod_catalog":{"resources":{"search":{"uri":"https://svod.example/client_api.php/vod_catalog/search/language/{language}"}}}}}"""
                .fromJson<UserConfigData>()!!
        )
        // "sr" fills {language} in API URLs, and "ST" is the streaming token the third test
        // expects in stream URLs.
        repository.storeUserProfile(
            """{"application_language":"sr","secure_streaming_token":"ST"}""".fromJson<UserProfile>()!!
        )
    }


    @Test
    fun apiUrlsCarrySessionTokenLanguageAndJsonFormat() = runBlocking<Unit> {
        val token = TokenHelper.generateAccessToken("uuid-1" + "session-token")

        repository.channelListRequest()
        repository.sideMenuRequest()
        repository.logout()

        // Each filled template gets /format/json appended. For example,
        // .../session_id/{session_id}/access_token/{access_token} becomes
        // .../session_id/S1/access_token/<token>/format/json.
        assertEquals(
            listOf(
                "https://svod.example/client_api.php/channel/list/session_id/S1/access_token/$token/format/json",
                "https://svod.example/client_api.php/menu/list/language/sr/format/json",
                "https://svod.example/client_api.php/user/logout/session_id/S1/access_token/$token/format/json"
            ),
            requestedUrls
        )
    }

    @Test
    fun catalogueSearchesPutTheirQueryAfterTheLanguageAndFormat() = runBlocking<Unit> {
        // Every search call below appends its own segments after this filled and formatted search
        // URL.
        val search = "https://svod.example/client_api.php/vod_catalog/search/language/sr/format/json"

        // The space in the title is recorded as %20, because OkHttp percent-encodes the path.
        repository.vodSearchRequest("reka bez")
        repository.vodSearchHomeRequest("782")
        // The new profile lists packages 1 and 2, so the second home search adds package_ids/1,2,
        // joined by a comma.
        repository.userProfileData =
            """{"application_language":"sr","packages":{"package":[{"id":1},{"id":2}]}}""".fromJson<UserProfile>()
        repository.vodSearchHomeRequest("782")
        // A lone video adds include_listings/none. A show with a listing id adds
        // include_listings/seasons/listing_id/<id>.
        repository.videoDataByIdRequest("5001")
        repository.videoDataForTvShow("6000", "9001")

        assertEquals(
            listOf(
                "$search/video_title/reka%20bez",
                // Without packages in the profile the catalogue is not narrowed to them.
                "$search/category_id/782",
                "$search/category_id/782/package_ids/1,2",
                "$search/video_id/5001/include_listings/none",
                "$search/video_id/6000/include_listings/seasons/listing_id/9001"
            ),
            requestedUrls
        )
    }

    @Test
    fun streamUrlsGetTheStreamingTokenButNoJsonFormat() {
        // Both assets carry a {TOKEN} placeholder in their query string.
        val video = """{"id":"7","video_assets":{
            "movie":[{"url":"https://cdn.example/7/index.m3u8?token={TOKEN}"}],
            "preview":[{"url":"https://cdn.example/7/trailer.m3u8?token={TOKEN}"}]}}""".fromJson<VodVideo>()!!

        // This is a plain call outside runBlocking. The !! makes the test fail if no VideoData
        // comes back for this video.
        val videoData = repository.prepareVideoData(video)!!

        // {TOKEN} becomes the profile's "ST", and unlike API URLs no /format/json is added.
        assertEquals("https://cdn.example/7/index.m3u8?token=ST", videoData.movieData?.url)
        assertEquals("https://cdn.example/7/trailer.m3u8?token=ST", videoData.trailerData?.url)
    }
}
