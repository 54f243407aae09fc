package com.dramevik.chat.model;

/**
 * Emoticon item. Only held in App.faceModels; the app reads no member of it.
 */
public class FaceModel {
}
