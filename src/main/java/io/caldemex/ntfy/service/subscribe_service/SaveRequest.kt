package io.caldemex.ntfy.service.subscribe_service

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.MessagesEntity
import io.caldemex.ntfy.db.entities.RequestEntity
import io.caldemex.ntfy.util.getDomainUrl

//сохраняет в базу команду клиента и отправляет её серверу
internal suspend fun SubscriberService.saveRequestTask(
    textToSend: String
){
    // Malformed text makes Gson throw here; valid JSON that is not an object is dropped without
    // sending.
    val jsonElement: JsonElement = Gson().fromJson(textToSend, JsonElement::class.java)
    if (jsonElement.isJsonObject) {
        val jsonObject: JsonObject = jsonElement.asJsonObject
        // Every object must carry "type"; a missing key throws before anything is stored.
        val type=jsonObject.get("type").asString
        // The row is inserted first so its id can travel as request_id; the stored text is the
        // original, without request_id.
        val res=Dependencies.requestsRepository.insert(RequestEntity(0,textToSend,""))
        jsonObject.addProperty("request_id",res)
        // The local copy is saved before sending, so the server's request_accept cannot arrive
        // before it; its id is "#" plus the request row id, e.g. row 42 gives "#42", with time in
        // seconds.
        if (type=="message"){
            //сохраняем выходящее свое сообщение
            Dependencies.messagesRepository.saveIncomingMessage(
                MessagesEntity(
                    id = 0,
                    channel = 0,
                    uniqId = "#$res",//знак решетка и id строки запроса
                    timestamp = System.currentTimeMillis() / 1000,
                    text = jsonObject.get("text").asString,
                    autoDeleteAt = 0,
                    unread = false,
                    userId = -1,
                    userName = "You",
                    chanelAddr = jsonObject.get("channel").asString,
                )
            )
        }
        rawSend(getDomainUrl(),Gson().toJson(jsonObject))
    }
}
