package com.prinobex.config;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app. The server's base URL comes from the system
 * property prinobex.api.url, else http://localhost:8080/.
 */
public class ServiceGenerator {

    private static ServiceGenerator instance;
    private final ClientService clientService;

    private ServiceGenerator() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("prinobex.api.url", "http://localhost:8080/"))
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        clientService = retrofit.create(ClientService.class);
    }

    public static synchronized ServiceGenerator getInstance() {
        if (instance == null) {
            instance = new ServiceGenerator();
        }
        return instance;
    }

    public ClientService getClientService() {
        return clientService;
    }
}
