/*
 * Registers Koin singletons for networking: one Moshi, one OkHttpClient, and two Retrofit
 * instances that share that client, a JSON one resolved without a qualifier and an XML one under
 * the name "xml". The API and XML service interfaces are each created from their matching
 * Retrofit. Because xmlModule and apiModule resolve the client and Retrofit declared in
 * retrofitModule, all three must be loaded together.
 */
package co.quarevio.spectartv.di

import co.quarevio.spectartv.data.source.remote.ApiService
import co.quarevio.spectartv.data.source.remote.XmlService
import co.quarevio.spectartv.data.source.remote.interceptor.HeaderInterceptor
import co.quarevio.spectartv.data.source.remote.interceptor.ResponseInterceptor
import co.quarevio.spectartv.utils.XmlConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

val retrofitModule = module {
    single { provideMoshiBuilder() }
    single { provideOkHttpClient() }
    // Both get() calls resolve by parameter type, giving the shared OkHttpClient and Moshi; this
    // unqualified Retrofit is the one apiModule receives.
    single { provideRetrofitClient(get(), get()) }
}

val xmlModule = module {
    single(qualifier = named(name = "xml")) { provideXmlConverter(get()) }
    single { provideXmlService(get(qualifier = named(name = "xml"))) }
    single { XmlConverter(get()) }
}

val apiModule = module {
    single { provideApiService(get()) }
}

private fun provideMoshiBuilder() = Moshi.Builder()
    .add(KotlinJsonAdapterFactory())
    .build()

/**
 * Application interceptors run in the order added, so the logger sees requests after
 * HeaderInterceptor and responses before ResponseInterceptor; BODY level logs full bodies.
 */
private fun provideOkHttpClient() = OkHttpClient.Builder()
    .addInterceptor(HeaderInterceptor())
    .addInterceptor(ResponseInterceptor())
    .addInterceptor(HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    })
    .connectTimeout(1, TimeUnit.MINUTES)
    .readTimeout(30, TimeUnit.SECONDS)
    .writeTimeout(15, TimeUnit.SECONDS)
    .build()

private fun provideRetrofitClient(client: OkHttpClient, moshi: Moshi) =
    Retrofit.Builder()
        .baseUrl("https://svod.example/client_api.php/")
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

private fun provideXmlConverter(client: OkHttpClient) = Retrofit.Builder()
    .baseUrl("https://svod.example/")
    .addConverterFactory(SimpleXmlConverterFactory.create())
    .client(client)
    .build()

private fun provideXmlService(retrofit: Retrofit) = retrofit.create(XmlService::class.java)

private fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
