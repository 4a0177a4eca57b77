package com.raltatia.bestyorubamovies;

/**
 * Makes the HTTP GET requests to the YouTube Data API, as in the other apps.
 */
public class HttpHandler extends com.quanetor.eaadeboyesermons.HttpHandler {
}
