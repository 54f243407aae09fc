package com.dramevik.chat.model;

/**
 * Data of an upload reply. The stored path arrives in the envelope's message, so the app reads
 * nothing here.
 */
public class uploadPicModle {
}
