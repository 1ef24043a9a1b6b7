package com.pelledor.smartcarcharger.model.bean;

/** Reply to ApiClient.getDialogue; its caller reads nothing from it. */
public class DialogueBean {
}
