package io.caldemex.ntfy.service.subscribe_service

import com.google.gson.JsonObject

import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.util.Log

//    эта функция отвечает за обработку ответов от сервера на команды, отправленные клиентом.
//    jsonObject: Опциональный параметр, содержащий данные ответа с сервера в формате JSON. Он может быть null, если в ответе нет данных.
//    commandType:  строка typeCommand. Указывает на тип операции (например, delete_message, ready, channel_clean и т.д.), которую сервер выполнил, или которая была запрошена.
internal suspend fun SubscriberService.handleCommandResponse(
    jsonObject:JsonObject?,
    commandType:String
) {
    // Any exception from a handler is logged and swallowed, so one bad response never reaches the
    // caller.
    try {
        // A null payload skips every branch, including "ready" and "drop_all_channels", which do
        // not read it.
        if (jsonObject!=null){
            // Matching is exact and case-sensitive; any other command type is silently ignored.
            when (commandType) {
                "folder_delete" -> {
                    deleteFolder(jsonObject)
                }
                "channel_delete" -> {
                    deleteChannel(jsonObject)
                }
                "folder_create_or_update" -> {
                    createOrUpdateFolder(jsonObject)
                }
                "ready"-> {
                    acceptReady()
                }
                "channel_create_or_update"-> {
                    channelCreateOrUpdate(jsonObject)
                }
                "delete_message"-> {
                    deleteMessage(jsonObject)
                }
                "drop_all_channels" ->{
                    Dependencies.channelRepository.dropAllChannels()  // удаляет все каналы клиента
                }
                "channel_clean"-> {
                    cleanChannel(jsonObject)
                }
                "request_accept"-> {
                    requestAccept(jsonObject)
                }
                else ->{
                    // неизвестные типы ответа пропускаются
                }
            }
        }

    }catch (e:Exception){
        Log.d("super_buug!","handleCommandResponse error $e")
    }
}
