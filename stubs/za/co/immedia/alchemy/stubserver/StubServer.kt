// Stand-in for the app's REST API and WebSocket server (the tenant backend): one in-memory program on 127.0.0.1.
package za.co.immedia.alchemy.stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoWSD
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves the paths of the app's gateways (network.interfaces) and Retrofit 2 factories (remote.api) under
 * /{tenant}/..., the OAuth token endpoint /token, the WebSocket at /ws, generated audio under /media, and
 * /admin for the device's side of a run (the SMS inbox holding one-time PINs, live info changes).
 * The catalogue (live streams, feeds, categories, adverts, profile fields, chat groups, ...) is read from a
 * JSON file at start, where "{base}" stands for this server's address; what the app writes is held in memory.
 */
class StubServer(catalogue: File, port: Int = DEFAULT_PORT) : NanoWSD("127.0.0.1", port) {

    private val gson = Gson()
    val baseUrl = "http://127.0.0.1:$port"
    private val cat: JsonObject = JsonParser.parseString(catalogue.readText().replace("{base}", baseUrl)).asJsonObject
    private val tokenTtl = System.getProperty("stub.tokenTtl", "3600").toLong()
    private val feedPage = cat["feedPageSize"]?.asInt ?: 20

    private val users = LinkedHashMap<String, JsonObject>()
    private val pins = HashMap<String, String>()
    private val accessTokens = HashMap<String, Pair<String, Long>>()
    private val refreshTokens = HashMap<String, String>()
    private val chats = ArrayList<JsonObject>()
    private val chatReactions = HashMap<String, MutableMap<String, String>>()
    private val deletedChats = ArrayList<Pair<String, Long>>()
    private val mixReactions = HashMap<String, MutableMap<String, String>>()
    private val userDevices = HashMap<String, LinkedHashMap<String, JsonObject>>()
    private val registrations = LinkedHashMap<String, JsonObject>()
    private val blocked = ArrayList<JsonObject>()
    private val reportedUsers = ArrayList<JsonObject>()
    private val reportedContent = ArrayList<JsonObject>()
    private val likes = HashMap<String, MutableSet<String>>()
    private val panics = HashSet<String>()
    private val joined = HashMap<String, MutableSet<String>>()
    private val uploads = HashMap<String, Pair<String, ByteArray>>()
    private val stored = HashMap<String, JsonArray>()
    private val sockets = CopyOnWriteArrayList<Socket>()
    private var seq = 0

    private class HttpError(val code: Int, message: String) : Exception(message)

    private inner class Call(val s: IHTTPSession, val args: List<String>, val body: ByteArray, val user: JsonObject?) {
        fun q(name: String): String? = s.parameters[name]?.firstOrNull()
        fun int(name: String, default: Int) = q(name)?.toIntOrNull() ?: default
        fun json(): JsonElement = JsonParser.parseString(String(body, Charsets.UTF_8).ifBlank { "{}" })
        fun obj(): JsonObject = json().let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
        fun me(): JsonObject = user ?: throw HttpError(401, "invalid_token")
        fun form(): Map<String, String> = String(body, Charsets.UTF_8).split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    }

    private inner class Route(val method: String, val pattern: List<String>, val auth: Boolean, val handle: Call.() -> Any?)

    private val routes = ArrayList<Route>()

    private fun on(method: String, pattern: String, auth: Boolean = false, handle: Call.() -> Any?) {
        routes.add(Route(method, pattern.split('/'), auth, handle))
    }

    init {
        // AlchemyStaticGateway
        on("GET", "livestream") { cat["liveStreams"] }
        on("GET", "livevideo") { cat["liveVideo"] }
        on("GET", "competitions") { page(list("competitions"), int("page", 1), int("pageSize", 10)) }
        on("GET", "directory/categories") { cat["businessCategories"] }
        on("GET", "directory/categories/*/businesses") { list("businesses").filter { str(it, "categoryId") == args[0] }.map { business(it, user) } }
        on("GET", "dialboard") { cat["dialBoard"] }
        // AlchemyGateway
        on("POST", "users") { createUser(obj()) }
        on("GET", "users/exists") { userExists(q("identity"), q("uid"), q("provider")) }
        on("POST", "otp") { issuePin(key(str(obj(), "identity") ?: throw HttpError(400, "identity required"))) }
        on("GET", "chat/campaigns") { cat["chatCampaign"] }
        on("POST", "support") { obj().also { it.addProperty("id", nextId("support")); add("support", it) } }
        on("GET", "support/categories") { cat["supportCategories"] }
        // AlchemyAuthorizedGateway: profile
        on("GET", "users/me", true) { seeDevice(me(), q("deviceId"), q("deviceName"), q("registrationId")); userView(me()) }
        on("PUT", "users/me", true) { val b = obj(); USER_FIELDS.filter { b.has(it) }.forEach { me().add(it, b[it]) }; userView(me()) }
        on("DELETE", "users/me", true) { deleteUser(me()); null }
        on("POST", "users/me/phone/otp", true) { issuePin(phone(me())) }
        on("POST", "users/me/phone/confirm", true) {
            (pins.remove(phone(me())).let { it != null && it == form()["otp"] }).also { if (it) me().addProperty("phoneNumberConfirmed", true) }
        }
        on("POST", "users/me/email/resend", true) { println("stand-in: verification e-mail for ${str(me(), "email")}"); null }
        on("POST", "users/me/device/resend", true) { println("stand-in: device verification for ${q("deviceName")}"); null }
        // the registration form asks for the fields before there is an account: then they come without values
        on("GET", "users/me/fields") { user?.let { profileFields(it) } ?: list("profileFields") }
        on("PUT", "users/me/fields", true) {
            val values = me().getAsJsonObject("profileFields")
            json().asJsonArray.forEach { f -> values.add(str(f, "name"), f.asJsonObject["value"] ?: JsonNull.INSTANCE) }
            profileFields(me())
        }
        on("PUT", "users/me/image", true) {
            val url = upload(this); me().addProperty("profileImageUrl", url)
            JsonObject().apply { addProperty("profileImageUrl", url) }
        }
        on("GET", "users/me/devices", true) { userDevices[id(me())]?.values?.toList() ?: emptyList<JsonObject>() }
        on("DELETE", "users/me/devices/*", true) { userDevices[id(me())]?.remove(args[0]) ?: throw HttpError(404, "no device"); null }
        on("GET", "chat/users/*", true) { chatProfile(user(args[0])) }
        // devices (push registrations)
        on("POST", "devices", true) { println("stand-in: device registered for pushes: ${obj()}"); saveRegistration(obj(), nextId("reg"), me()) }
        on("PUT", "devices", true) { saveRegistration(obj(), str(obj(), "registrationId") ?: throw HttpError(400, "registrationId required"), me()) }
        on("DELETE", "devices/*", true) { registrations.remove(args[0]) ?: throw HttpError(404, "no registration"); null }
        on("GET", "devices/*/valid", true) { JsonObject().apply { addProperty("valid", registrations.containsKey(args[0])) } }
        // chats
        on("GET", "chatgroups") { cat["chatGroups"] }
        on("POST", "chats", true) { postChat(obj(), me()) }
        on("POST", "chats/attachments", true) { attachment(upload(this), s.headers["content-type"]) }
        on("POST", "chats/attachments/vcard", true) {
            val f = form(); val id = nextId("upload")
            uploads[id] = (f["mimeType"] ?: "text/vcard") to (f["json"] ?: "").toByteArray()
            attachment("$baseUrl/media/uploads/$id", f["contentType"])
        }
        // a thread group lists its topics (their replies are in their threads); other groups show replies inline
        on("GET", "chatgroups/*/chats", true) {
            val threads = list("chatGroups").any { str(it, "id") == args[0] && str(it, "chatGroupType") == "ThreadChatGroup" }
            chatPage(visibleChats(me()).filter { str(it, "groupId") == args[0] && !(threads && it.has("parentMessage")) }, int("page", 0), int("pageSize", 20), me())
        }
        on("GET", "chatgroups/*/chats/*/thread", true) {
            val replies = visibleChats(me()).filter { it.getAsJsonObject("parentMessage")?.let { p -> str(p, "id") } == args[1] }
            val since = q("timestamp")?.let { time(it) }
            chatPage(if (since != null) replies.filter { it["createdAtTimeStamp"].asLong > since } else replies, int("page", 0), int("pageSize", 20), me())
        }
        on("GET", "chats/changes", true) {
            val since = time(q("timestamp") ?: "0")
            chatPage(visibleChats(me()).filter { it["updatedAtTimeStamp"].asLong > since }, int("page", 0), int("pageSize", 20), me()).apply {
                add("deletedChatIds", gson.toJsonTree(deletedChats.filter { it.second > since }.map { it.first }))
            }
        }
        on("DELETE", "chats/*", true) {
            val c = chat(args[0])
            if (str(c.getAsJsonObject("sender"), "id") != id(me())) throw HttpError(403, "not the sender")
            chats.remove(c); deletedChats.add(c["id"].asString to System.currentTimeMillis())
            chatView(c, me()).apply { addProperty("contentRemoved", true) }
        }
        on("POST", "chats/*/pin", true) { flag(chat(args[0]), "isPinned", q("isPinned"), me()) }
        on("POST", "chats/*/lock", true) { flag(chat(args[0]), "isLocked", q("isLocked"), me()) }
        on("POST", "chats/*/reactions", true) {
            val c = chat(args[0]); chatReactions.getOrPut(args[0]) { LinkedHashMap() }[id(me())] = str(obj(), "reaction") ?: "\uD83D\uDC4D"
            touch(c); chatView(c, me())
        }
        on("DELETE", "reactions/*", true) { val c = chat(args[0]); chatReactions[args[0]]?.remove(id(me())); touch(c); chatView(c, me()) }
        on("POST", "groups/join", true) { json().asJsonArray.map { g -> joined.getOrPut(id(me())) { HashSet() }.add(g.asString); groupAlert(g.asString, true) } }
        on("POST", "groups/leave", true) { json().asJsonArray.map { g -> joined[id(me())]?.remove(g.asString); groupAlert(g.asString, false) } }
        // panic alert, business likes
        on("POST", "panic", true) { panics.add(id(me())); null }
        on("DELETE", "panic", true) { panics.remove(id(me())); null }
        on("GET", "panic", true) { JsonObject().apply { addProperty("active", panics.contains(id(me()))) } }
        on("POST", "businesses/*/like", true) { likes.getOrPut(args[0]) { HashSet() }.add(id(me())); likeView(args[0], me()) }
        on("POST", "businesses/*/unlike", true) { likes[args[0]]?.remove(id(me())); likeView(args[0], me()) }
        // moderation
        on("GET", "moderation/blocked", true) { page(blocked.filter { str(it, "userId") == id(me()) }, int("page", 1), int("limit", 20)) }
        on("POST", "moderation/blocked/*", true) {
            val other = user(args[0])
            blocked.firstOrNull { str(it, "userId") == id(me()) && str(it, "blockedUserId") == args[0] } ?: JsonObject().apply {
                addProperty("id", nextId("block")); addProperty("userId", id(me())); addProperty("blockedUserId", args[0])
                addProperty("fullName", str(other, "fullName")); addProperty("createdAt", now()); blocked.add(this)
            }
        }
        on("DELETE", "moderation/blocked/*", true) { blocked.removeIf { str(it, "userId") == id(me()) && str(it, "blockedUserId") == args[0] }; null }
        on("GET", "moderation/reported-users", true) { page(reportedUsers.filter { str(it, "reporterId") == id(me()) }, int("page", 1), int("limit", 20)) }
        on("GET", "moderation/categories", true) { cat["reportCategories"] }
        on("GET", "moderation/reports", true) {
            page((if (q("user") == "1") reportedUsers else reportedContent).filter { str(it, "reporterId") == id(me()) }, int("page", 1), 20)
        }
        on("POST", "moderation/content", true) { report(obj(), me(), reportedContent).also { chat(str(it, "chatId") ?: "") } }
        on("POST", "moderation/users", true) { report(obj(), me(), reportedUsers).also { user(str(it, "userId") ?: "") } }
        // mixed content (Retrofit 2: MixContentApiCallFactory)
        on("GET", "mixedfeeds/*") { feedResult(feed(args[0]), q("search"), int("page", 0), user) }
        on("GET", "mixedfeeds/*/menu") { feedMenu(feed(args[0]), q("categoryId"), q("query"), int("page", 0), user) }
        on("GET", "mixedfeeds/*/categorymenu") { categoryMenu(feed(args[0]), q("query"), int("page", 0), user) }
        on("GET", "mixedfeeds/*/items") {
            val items = feedItems(feed(args[0]), q("query"), user).filter { q("allowPremium") != "false" || !bool(it, "premium") }
                .filter { q("tag").isNullOrEmpty() || tagsOf(it).contains(q("tag")) || categoriesOf(it).contains(q("tag")) }
            page(items, int("page", 1), 20)
        }
        on("GET", "mixedfeeds/*/categories") { list("categories").filter { str(it, "feedId") == args[0] } }
        on("GET", "mixedfeeds/*/tags") { feedItems(feed(args[0]), null, null).flatMap { tagsOf(it) }.distinct() }
        on("GET", "categories") { list("categories") }
        on("GET", "categories/*/feed") { categoryFeed(args[0], q("tag"), q("search"), int("page", 0), user) }
        on("GET", "categories/*/items") { page(allItems().filter { categoriesOf(it).contains(args[0]) }.map { itemView(it, user) }, int("page", 1), 20) }
        on("GET", "adverts") { list("adverts").filter { q("category") == null || str(it, "category") == q("category") } }
        on("POST", "telemetry") { add("telemetry", obj()); null }
        on("POST", "mixedfeeds/items/*/reactions", true) {
            val item = item(args[0]); val text = str(obj(), "reactionText") ?: "\uD83D\uDC4D"
            mixReactions.getOrPut(args[0]) { LinkedHashMap() }[id(me())] = text
            JsonObject().apply {
                addProperty("id", args[0] + ":" + id(me())); addProperty("mixedFeedItemId", str(item, "id"))
                addProperty("reactionText", text); addProperty("count", mixReactions[args[0]]!!.size)
            }
        }
        on("DELETE", "mixedfeeds/items/*/reactions", true) {
            item(args[0]); val text = mixReactions[args[0]]?.remove(id(me())) ?: throw HttpError(404, "no reaction")
            JsonObject().apply { addProperty("reactionText", text); addProperty("mixedFeedReactionId", args[0]) }
        }
        // subscriptions (Retrofit 2: SubscriptionsApiCallFactory); purchases stay unpaid here
        on("GET", "subscriptions/metadata") { cat["subscriptions"] }
        on("POST", "subscriptions/receipts", true) { add("receipts", obj().apply { addProperty("userId", id(me())) }); null }
        list("members").forEach { users[id(it)] = it }
        seedChats()
    }

    // ---- HTTP ----

    override fun serveHttp(s: IHTTPSession): Response {
        val body = s.headers["content-length"]?.toIntOrNull()?.let { n -> ByteArray(n).also { readFully(s, it) } } ?: ByteArray(0)
        return try {
            synchronized(this) { dispatch(s, body) }
        } catch (e: HttpError) {
            json(e.code, JsonObject().apply { addProperty("error", e.message); addProperty("message", e.message) })
        } catch (e: Exception) {
            e.printStackTrace()
            json(if (e is IllegalStateException || e is com.google.gson.JsonParseException) 400 else 500,
                JsonObject().apply { addProperty("error", e.toString()) })
        }
    }

    private fun readFully(s: IHTTPSession, into: ByteArray) {
        var off = 0
        while (off < into.size) { val n = s.inputStream.read(into, off, into.size - off); if (n < 0) break; off += n }
    }

    private fun dispatch(s: IHTTPSession, body: ByteArray): Response {
        val p = s.uri.trim('/').split('/').filter { it.isNotEmpty() }
        when (p.firstOrNull()) {
            "media" -> return media(p.drop(1))
            "legal" -> return newFixedLengthResponse(Response.Status.OK, "text/html",
                "<html><body><h1>${p.drop(1).joinToString(" ")}</h1><p>The station's ${p.drop(1).joinToString(" ")} page.</p></body></html>")
            "token" -> return json(200, token(Call(s, emptyList(), body, null).form()))
            "admin" -> return json(200, admin(s.method.name, p.drop(1), body))
        }
        if (p.size < 2) throw HttpError(404, "no such path")
        val path = p.drop(1)
        val candidates = routes.filter { it.pattern.size == path.size && it.pattern.indices.all { i -> it.pattern[i] == "*" || it.pattern[i] == path[i] } }
        if (candidates.isEmpty()) throw HttpError(404, "no such path")
        val route = candidates.firstOrNull { it.method == s.method.name } ?: throw HttpError(405, "method not allowed")
        val user = s.headers["authorization"]?.removePrefix("Bearer ")?.let { userOf(it) }
        if (route.auth && user == null) throw HttpError(401, "invalid_token")
        val args = path.filterIndexed { i, _ -> route.pattern[i] == "*" }
        val result = route.handle(Call(s, args, body, user))
        return if (result == null) newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "")
        else json(200, result)
    }

    private fun json(code: Int, body: Any?): Response = newFixedLengthResponse(
        Response.Status.lookup(code) ?: Response.Status.INTERNAL_ERROR, "application/json; charset=utf-8",
        if (body is JsonElement) body.toString() else gson.toJson(body))

    // ---- tokens and users ----

    private fun token(f: Map<String, String>): JsonObject {
        val user = when (f["grant_type"]) {
            "password" -> {
                val identity = key(f["username"] ?: throw HttpError(400, "invalid_request"))
                if (f["provider"].equals("Phone", true) || f["provider"] == null) {
                    if (pins[identity] == null || pins[identity] != f["password"]) throw HttpError(400, "invalid_grant")
                    pins.remove(identity)
                    (users.values.firstOrNull { phone(it) == identity } ?: newUser(JsonObject().apply { addProperty("phoneNumber", identity) }))
                        .apply { addProperty("phoneNumberConfirmed", true) }
                } else {
                    users.values.firstOrNull { (str(it, "email") == identity || str(it, "username") == identity) && str(it, "password") == f["password"] }
                        ?: throw HttpError(400, "invalid_grant")
                }
            }
            "refresh_token" -> users[refreshTokens.remove(f["refresh_token"]) ?: throw HttpError(400, "invalid_grant")]!!
            else -> throw HttpError(400, "unsupported_grant_type")
        }
        val access = UUID.randomUUID().toString().replace("-", ""); val refresh = UUID.randomUUID().toString().replace("-", "")
        accessTokens[access] = id(user) to System.currentTimeMillis() + tokenTtl * 1000
        refreshTokens[refresh] = id(user)
        return JsonObject().apply {
            addProperty("access_token", access); addProperty("refresh_token", refresh)
            addProperty("expires_in", tokenTtl); addProperty("token_type", "bearer")
        }
    }

    private fun userOf(token: String): JsonObject? =
        accessTokens[token]?.takeIf { it.second > System.currentTimeMillis() }?.let { users[it.first] }

    private fun issuePin(identity: String): Any? {
        val pin = (100000..999999).random().toString()
        pins[identity] = pin
        println("stand-in SMS to $identity: your one-time PIN is $pin")
        return null
    }

    private fun newUser(b: JsonObject): JsonObject {
        val u = JsonObject()
        USER_FIELDS.forEach { if (b.has(it)) u.add(it, b[it]) }
        u.addProperty("id", nextId("user"))
        if (b.has("password")) u.add("password", b["password"])
        u.addProperty("phoneNumberConfirmed", false); u.addProperty("emailVerified", false); u.addProperty("userState", "Active"); u.addProperty("trusted", false)
        u.addProperty("allowedNumberOfDevices", 3)
        u.add("profileFields", JsonObject().apply { b.getAsJsonArray("profileFields")?.forEach { f -> add(str(f, "name"), f.asJsonObject["value"] ?: JsonNull.INSTANCE) } })
        u.addProperty("createdAt", now())
        users[id(u)] = u
        return u
    }

    private fun createUser(b: JsonObject): JsonObject {
        val identity = if (b.has("phoneNumber")) phone(b) else null
        if (identity != null && users.values.any { phone(it) == identity } || str(b, "email")?.let { e -> users.values.any { str(it, "email") == e } } == true)
            throw HttpError(409, "user exists")
        val u = newUser(b)
        return userView(u).apply { add("profileKeys", chatProfile(u)["profileKeys"]) }
    }

    private fun userExists(identity: String?, uid: String?, provider: String?): JsonObject {
        val u = users.values.firstOrNull {
            phone(it) == identity?.let { i -> key(i) } || str(it, "email") == identity || (uid != null && str(it, "username") == uid && str(it, "loginProvider") == provider)
        }
        return JsonObject().apply { addProperty("exists", u != null); addProperty("userId", u?.let { id(it) }); addProperty("loginProvider", u?.let { str(it, "loginProvider") }) }
    }

    private fun deleteUser(u: JsonObject) {
        users.remove(id(u)); accessTokens.values.removeIf { it.first == id(u) }; refreshTokens.values.removeIf { it == id(u) }
        registrations.values.removeIf { str(it, "userId") == id(u) }; userDevices.remove(id(u))
    }

    private fun userView(u: JsonObject) = JsonObject().apply {
        USER_FIELDS.plus(listOf("id", "phoneNumberConfirmed", "emailVerified", "userState", "trusted", "allowedNumberOfDevices", "createdAt"))
            .forEach { if (u.has(it)) add(it, u[it]) }
        val n = userDevices[id(u)]?.size ?: 0
        addProperty("numberOfDevices", n); addProperty("isDeviceVerified", true)
        addProperty("isUserCompliantWithDeviceCountLimits", n <= u["allowedNumberOfDevices"].asInt)
    }

    private fun seeDevice(u: JsonObject, deviceId: String?, name: String?, registrationId: String?) {
        if (deviceId == null) return
        userDevices.getOrPut(id(u)) { LinkedHashMap() }[deviceId] = JsonObject().apply {
            addProperty("id", deviceId); addProperty("deviceName", name); addProperty("registrationId", registrationId); addProperty("lastSeen", now())
        }
    }

    private fun saveRegistration(b: JsonObject, regId: String, u: JsonObject): JsonObject {
        registrations[regId] = b.deepCopy().apply { addProperty("registrationId", regId); addProperty("userId", id(u)) }
        return JsonObject().apply { addProperty("registrationId", regId) }
    }

    private fun profileFields(u: JsonObject) = list("profileFields").map { f ->
        f.deepCopy().apply { add("value", u.getAsJsonObject("profileFields")[str(f, "name")] ?: JsonNull.INSTANCE) }
    }

    private fun chatProfile(u: JsonObject) = JsonObject().apply {
        addProperty("id", id(u)); addProperty("fullName", str(u, "fullName")); addProperty("profileImageUrl", str(u, "profileImageUrl"))
        add("profileKeys", gson.toJsonTree(profileFields(u).map { f ->
            JsonObject().apply { addProperty("name", str(f, "name")); addProperty("fieldtype", str(f, "fieldType")); add("value", f["value"]) }
        }))
    }

    private fun user(id: String) = users[id] ?: throw HttpError(404, "no such user")

    // ---- chats ----

    private fun postChat(b: JsonObject, u: JsonObject): JsonObject {
        val groupId = str(b, "groupId") ?: throw HttpError(400, "groupId required")
        val group = list("chatGroups").firstOrNull { str(it, "id") == groupId } ?: throw HttpError(404, "no such chat group")
        if (bool(group, "readOnly")) throw HttpError(403, "read-only group")
        val parent = str(b, "parentId")?.let { chat(it) }
        if (parent != null && bool(parent, "isLocked")) throw HttpError(403, "locked thread")
        val c = JsonObject().apply {
            addProperty("id", nextId("chat")); addProperty("groupId", groupId); addProperty("groupName", str(group, "name"))
            addProperty("groupType", str(group, "chatGroupType")); addProperty("message", str(b, "message") ?: "")
            addProperty("trackingId", str(b, "trackingId")); addProperty("type", "Message"); addProperty("status", "Sent")
            addProperty("createdAt", now()); addProperty("createdAtTimeStamp", System.currentTimeMillis())
            add("sender", JsonObject().apply {
                addProperty("id", id(u)); addProperty("username", str(u, "fullName")); addProperty("trustedSender", bool(u, "trusted"))
                add("profileImage", JsonObject().apply { listOf("thumbnail", "medium", "large", "original").forEach { k -> addProperty(k, str(u, "profileImageUrl")) } })
            })
            b.getAsJsonArray("attachments")?.let { add("attachments", it) }
            if (parent != null) add("parentMessage", JsonObject().apply { addProperty("id", str(parent, "id")); addProperty("groupId", groupId) })
            addProperty("isPinned", false); addProperty("isLocked", false)
        }
        touch(c); chats.add(c); parent?.let { touch(it) }
        sockets.forEach { s -> s.userId?.let { users[it] }?.let { viewer -> if (!isBlocked(viewer, c)) s.push("chatmessage", chatView(c, viewer)) } }
        return chatView(c, u)
    }

    private fun chat(id: String) = chats.firstOrNull { str(it, "id") == id } ?: throw HttpError(404, "no such chat")

    private fun touch(c: JsonObject) {
        c.addProperty("updatedAt", now()); c.addProperty("updatedAtTimeStamp", System.currentTimeMillis().coerceAtLeast((c["updatedAtTimeStamp"]?.asLong ?: 0) + 1))
    }

    private fun isBlocked(viewer: JsonObject, c: JsonObject) =
        blocked.any { str(it, "userId") == id(viewer) && str(it, "blockedUserId") == str(c.getAsJsonObject("sender"), "id") }

    private fun visibleChats(viewer: JsonObject) = chats.filter { !isBlocked(viewer, it) }

    private fun chatView(c: JsonObject, viewer: JsonObject) = c.deepCopy().apply {
        val reactions = chatReactions[str(c, "id")] ?: emptyMap()
        add("reactionList", gson.toJsonTree(reactions.values.groupingBy { it }.eachCount().map { (r, n) -> mapOf("reaction" to r, "count" to n) }))
        addProperty("userReaction", reactions[id(viewer)])
        addProperty("replyCount", chats.count { it.getAsJsonObject("parentMessage")?.let { p -> str(p, "id") } == str(c, "id") })
        addProperty("direction", if (str(getAsJsonObject("sender"), "id") == id(viewer)) "Outbound" else "Inbound")
        chats.lastOrNull { it.getAsJsonObject("parentMessage")?.let { p -> str(p, "id") } == str(c, "id") }?.let { add("latestReplyStamp", it["createdAt"]) }
    }

    /** Page 0 holds the newest pageSize messages; each page is in time order, and nextPage goes back in time. */
    private fun chatPage(all: List<JsonObject>, page: Int, size: Int, viewer: JsonObject): JsonObject {
        val newestFirst = all.sortedByDescending { it["createdAtTimeStamp"].asLong }
        val items = newestFirst.drop(page * size).take(size).reversed()
        return JsonObject().apply {
            add("chatItems", gson.toJsonTree(items.map { chatView(it, viewer) }))
            addProperty("nextPage", if ((page + 1) * size < all.size) (page + 1).toString() else null)
            addProperty("previousPage", if (page > 0) (page - 1).toString() else null)
            add("deletedChatIds", JsonArray()); add("deletedChatGroupIds", JsonArray())
        }
    }

    private fun flag(c: JsonObject, name: String, value: String?, viewer: JsonObject): JsonObject {
        c.addProperty(name, value?.toBoolean() ?: !bool(c, name)); touch(c); return chatView(c, viewer)
    }

    private fun groupAlert(groupId: String, isJoined: Boolean) = JsonObject().apply {
        addProperty("groupId", groupId); addProperty("joined", isJoined)
        addProperty("name", list("chatGroups").firstOrNull { str(it, "id") == groupId }?.let { str(it, "name") })
    }

    private fun report(b: JsonObject, u: JsonObject, into: MutableList<JsonObject>): JsonObject {
        val ids = b.getAsJsonArray("categoryIds")?.map { it.asString } ?: emptyList()
        val categories = list("reportCategories").filter { str(it, "id") in ids }
        return b.deepCopy().apply {
            addProperty("id", nextId("report")); addProperty("reporterId", id(u)); addProperty("createdAt", now())
            add("reportCategories", gson.toJsonTree(categories))
            addProperty("reportedCategoriesString", categories.joinToString(", ") { str(it, "name") ?: "" })
            into.add(this)
        }
    }

    private fun business(b: JsonObject, u: JsonObject?) = b.deepCopy().apply {
        addProperty("likeCount", likes[str(b, "id")]?.size ?: 0); addProperty("liked", u != null && likes[str(b, "id")]?.contains(id(u)) == true)
    }

    private fun likeView(id: String, u: JsonObject): JsonObject {
        list("businesses").firstOrNull { str(it, "id") == id } ?: throw HttpError(404, "no such business")
        return JsonObject().apply {
            addProperty("id", id); addProperty("liked", likes[id]?.contains(id(u)) == true); addProperty("likeCount", likes[id]?.size ?: 0)
        }
    }

    private fun upload(call: Call): String {
        val type = call.s.headers["content-type"] ?: "application/octet-stream"
        val (mime, bytes) = if (type.startsWith("multipart/")) firstPart(call.body, type.substringAfter("boundary=").trim('"')) else type to call.body
        val id = nextId("upload")
        uploads[id] = mime to bytes
        return "$baseUrl/media/uploads/$id"
    }

    private fun attachment(url: String, mime: String?) = JsonObject().apply {
        addProperty("id", url.substringAfterLast('/')); addProperty("url", url); addProperty("thumbnail", url); addProperty("mimeType", mime)
    }

    /** The content type and bytes of the first part of a multipart body. */
    private fun firstPart(body: ByteArray, boundary: String): Pair<String, ByteArray> {
        val text = String(body, Charsets.ISO_8859_1)
        val start = text.indexOf("--$boundary").takeIf { it >= 0 } ?: throw HttpError(400, "bad multipart")
        val headersEnd = text.indexOf("\r\n\r\n", start)
        val end = text.indexOf("\r\n--$boundary", headersEnd)
        if (headersEnd < 0 || end < 0) throw HttpError(400, "bad multipart")
        val mime = Regex("(?im)^content-type:\\s*(\\S+)").find(text.substring(start, headersEnd))?.groupValues?.get(1) ?: "application/octet-stream"
        return mime to body.copyOfRange(headersEnd + 4, end)
    }

    // ---- mixed content ----

    private fun feed(id: String) = list("feeds").firstOrNull { str(it, "id") == id } ?: throw HttpError(404, "no such feed")

    private fun allItems() = list("feeds").flatMap { f -> f.getAsJsonArray("items")?.map { it.asJsonObject } ?: emptyList() }

    private fun item(id: String) = allItems().firstOrNull { str(it, "id") == id } ?: throw HttpError(404, "no such item")

    private fun tagsOf(item: JsonObject) = item.getAsJsonObject("meta")?.getAsJsonArray("tags")?.map { it.asString } ?: emptyList()

    private fun categoriesOf(item: JsonObject) = item.getAsJsonArray("categoryIds")?.map { it.asString } ?: emptyList()

    private fun feedItems(feed: JsonObject, query: String?, u: JsonObject?) = (feed.getAsJsonArray("items")?.map { it.asJsonObject } ?: emptyList())
        .filter { query.isNullOrBlank() || it.toString().contains(query, true) }.map { itemView(it, u) }

    private fun itemView(item: JsonObject, u: JsonObject?) = item.deepCopy().apply {
        remove("categoryIds"); addProperty("liked", u != null && mixReactions[str(item, "id")]?.containsKey(id(u)) == true)
    }

    private fun feedResult(feed: JsonObject, search: String?, page: Int, u: JsonObject?): JsonObject {
        val items = feedItems(feed, search, u)
        return JsonObject().apply {
            add("feed", JsonObject().apply { addProperty("mixedFeedType", str(feed, "mixedFeedType")); addProperty("mixedFeedCategoryId", str(feed, "categoryId")) })
            add("tags", gson.toJsonTree(items.flatMap { tagsOf(it) }.distinct()))
            add("trending", gson.toJsonTree(items.filter { bool(it, "featured") }))
            add("contentFeed", gson.toJsonTree(items.drop(page.coerceAtLeast(0) * feedPage).take(feedPage)))
            addProperty("totalCount", items.size)
        }
    }

    /**
     * A page of a category's items (of a feed's, given a feed id) in the feed page's form, by tag and search text; the
     * category goes with it.
     */
    private fun categoryFeed(id: String, tag: String?, search: String?, page: Int, u: JsonObject?): JsonObject {
        val category = list("categories").firstOrNull { str(it, "id") == id }
        val feed = list("feeds").firstOrNull { str(it, "id") == id }
        val items = allItems().filter { if (feed != null) feed.getAsJsonArray("items").contains(it) else categoriesOf(it).contains(id) }
            .filter { search.isNullOrBlank() || it.toString().contains(search, true) }
            .filter { tag.isNullOrEmpty() || tagsOf(it).contains(tag) }.map { itemView(it, u) }
        return JsonObject().apply {
            if (category != null) add("category", category)
            add("tags", gson.toJsonTree(items.flatMap { tagsOf(it) }.distinct()))
            add("trending", gson.toJsonTree(items.filter { bool(it, "featured") }))
            add("contentFeed", gson.toJsonTree(items.drop(page.coerceAtLeast(0) * feedPage).take(feedPage)))
            addProperty("totalCount", items.size)
        }
    }

    /** The feed's segments from the catalogue, their itemIds resolved into child segments. */
    private fun feedMenu(feed: JsonObject, categoryId: String?, query: String?, page: Int, u: JsonObject?): JsonObject {
        val items = feedItems(feed, query, u).filter { i -> categoryId.isNullOrEmpty() || allItems().any { str(it, "id") == str(i, "id") && categoriesOf(it).contains(categoryId) } }
        val segments = (feed.getAsJsonArray("segments")?.map { it.asJsonObject } ?: emptyList()).map { s ->
            val ids = s.getAsJsonArray("itemIds")?.map { it.asString } ?: emptyList()
            s.deepCopy().apply { remove("itemIds"); add("childSegments", gson.toJsonTree(items.filter { str(it, "id") in ids }.map { childSegment(it) })) }
        }.filter { it.getAsJsonArray("childSegments").size() > 0 }
        return menu(feed, segments, page)
    }

    private fun categoryMenu(feed: JsonObject, query: String?, page: Int, u: JsonObject?): JsonObject {
        val items = feedItems(feed, query, u)
        val segments = list("categories").filter { str(it, "feedId") == str(feed, "id") }.map { c ->
            JsonObject().apply {
                addProperty("id", str(c, "id")); addProperty("title", str(c, "name")); addProperty("showHeader", true)
                add("childSegments", gson.toJsonTree(items.filter { i -> categoriesOf(item(str(i, "id")!!)).contains(str(c, "id")) }.map { childSegment(it) }))
            }
        }
        return menu(feed, segments, page)
    }

    private fun childSegment(item: JsonObject) = JsonObject().apply {
        val content = item.getAsJsonObject("meta")?.getAsJsonArray("content")?.firstOrNull()?.asJsonObject
        addProperty("id", str(item, "id")); addProperty("title", content?.let { str(it, "title") }); addProperty("premium", bool(item, "premium"))
        addProperty("thumbImage", content?.getAsJsonObject("image")?.let { str(it, "thumbnail") } ?: "")
        addProperty("image", content?.getAsJsonObject("image")?.let { str(it, "original") } ?: ""); add("item", item)
    }

    private fun menu(feed: JsonObject, segments: List<JsonObject>, page: Int) = JsonObject().apply {
        addProperty("feedId", str(feed, "id")?.toIntOrNull() ?: 0)
        add("segments", gson.toJsonTree(segments.drop(page.coerceAtLeast(0) * 10).take(10)))
        addProperty("nextPage", if ((page + 1) * 10 < segments.size) (page + 1).toString() else "")
        addProperty("previousPage", if (page > 0) (page - 1).toString() else "")
        addProperty("totalCount", segments.size)
        add("categories", gson.toJsonTree(list("categories").filter { str(it, "feedId") == str(feed, "id") }))
    }

    // ---- media, admin, helpers ----

    private fun media(p: List<String>): Response {
        if (p.size == 2 && p[0] == "uploads") {
            val (mime, bytes) = uploads[p[1]] ?: throw HttpError(404, "no such upload")
            return newFixedLengthResponse(Response.Status.OK, mime, ByteArrayInputStream(bytes), bytes.size.toLong())
        }
        val name = p.joinToString("/")
        if (name.endsWith(".png")) return newFixedLengthResponse(Response.Status.OK, "image/png", ByteArrayInputStream(PNG), PNG.size.toLong())
        if (!name.endsWith(".wav")) throw HttpError(404, "no such media")
        val wav = tone(440 + (name.hashCode() and 0xff), 5)
        return newFixedLengthResponse(Response.Status.OK, "audio/wav", ByteArrayInputStream(wav), wav.size.toLong())
    }

    /** A quiet sine tone as 8 kHz 8-bit mono WAV. */
    private fun tone(hz: Int, seconds: Int): ByteArray {
        val n = 8000 * seconds
        val out = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        out.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
        for (i in 0 until n) out.put((128 + 40 * Math.sin(2 * Math.PI * hz * i / 8000)).toInt().toByte())
        return out.array()
    }

    /** The device's side of a run: the SMS inbox, changing what is on air, and ageing the tokens. */
    private fun admin(method: String, p: List<String>, body: ByteArray): Any? = when {
        method == "GET" && p.size == 2 && p[0] == "pins" -> JsonObject().apply { addProperty("pin", pins[key(p[1])]) }
        method == "PUT" && p == listOf("livestream") -> JsonParser.parseString(String(body, Charsets.UTF_8)).also {
            cat.add("liveStreams", it); sockets.forEach { s -> s.push("livestream1_9", it) }
        }
        method == "POST" && p == listOf("live") -> JsonParser.parseString(String(body, Charsets.UTF_8)).also { sockets.forEach { s -> s.push("live", it) } }
        method == "POST" && p == listOf("expire-tokens") -> { accessTokens.replaceAll { _, v -> v.first to 0L }; JsonObject() }
        else -> throw HttpError(404, "no such admin path")
    }

    private fun list(key: String): List<JsonObject> = cat.getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

    private fun add(key: String, value: JsonObject) = stored.getOrPut(key) { JsonArray() }.add(value)

    private fun page(items: List<JsonObject>, page: Int, size: Int) = JsonObject().apply {
        add("items", gson.toJsonTree(items.drop((page - 1).coerceAtLeast(0) * size).take(size)))
        addProperty("page", page); addProperty("pageSize", size); addProperty("totalCount", items.size)
    }

    /** Messages the catalogue starts with ("chats": the station's own posts and its members'), as posted now. */
    private fun seedChats() = list("chats").forEach { c ->
        chats.add(c.deepCopy().apply {
            addProperty("type", "Message"); addProperty("status", "Sent")
            addProperty("createdAt", now()); addProperty("createdAtTimeStamp", System.currentTimeMillis())
            addProperty("isPinned", bool(c, "isPinned")); addProperty("isLocked", bool(c, "isLocked"))
            touch(this)
        })
    }

    private fun nextId(prefix: String) = "$prefix-${++seq}"
    /** Server time as the app's parsers read it: UTC with milliseconds ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"). */
    private fun now() = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now())
    private fun time(s: String) = s.toLongOrNull() ?: runCatching { Instant.parse(s).toEpochMilli() }.getOrDefault(0L)
    private fun id(o: JsonObject) = o["id"].asString
    private fun phone(o: JsonObject) = ((str(o, "phoneNumberPrefix") ?: "") + (str(o, "phoneNumber") ?: "")).filter { it.isDigit() }
    /** Phone numbers compare by their digits, whatever their "+", spaces or dashes. */
    private fun key(identity: String) = if ('@' in identity) identity.lowercase() else identity.filter { it.isDigit() }
    private fun str(o: JsonElement?, k: String): String? = o?.asJsonObject?.get(k)?.takeIf { !it.isJsonNull }?.asString
    private fun bool(o: JsonObject, k: String) = o[k]?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

    // ---- WebSocket ----

    override fun openWebSocket(handshake: IHTTPSession): WebSocket = Socket(handshake)

    private inner class Socket(handshake: IHTTPSession) : WebSocket(handshake) {
        @Volatile var userId: String? = null

        override fun onOpen() { sockets.add(this) }
        override fun onClose(code: WebSocketFrame.CloseCode?, reason: String?, initiatedByRemote: Boolean) { sockets.remove(this) }
        override fun onPong(pong: WebSocketFrame?) {}
        override fun onException(exception: IOException?) { sockets.remove(this) }

        /** The app's first message carries its access token; it makes the socket that user's. */
        override fun onMessage(message: WebSocketFrame) {
            val token = runCatching { str(JsonParser.parseString(message.textPayload), "accessToken") }.getOrNull() ?: return
            synchronized(this@StubServer) { userOf(token)?.let { userId = id(it) } }
        }

        fun push(type: String, data: JsonElement) {
            try { send(JsonObject().apply { addProperty("type", type); add("data", data) }.toString()) } catch (e: IOException) { sockets.remove(this) }
        }
    }

    companion object {
        const val DEFAULT_PORT = 8080
        const val SAMPLE_CATALOGUE = "stubs/za/co/immedia/alchemy/stubserver/sample-catalogue.json"
        /** A 1x1 grey PNG, for every image of the catalogue. */
        private val PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==")
        private val USER_FIELDS = listOf("fullName", "email", "phoneNumber", "phoneNumberPrefix", "username", "loginProvider", "profileImageUrl")

        /**
         * Starts the stand-in with the catalogue of -Dapp.data (or the sample) on [port] (0: any free port), daemon threads.
         * The app reaches it through TenantConfigurationHelper's api_base_url setting: [baseUrl] + "/".
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = Integer.getInteger("stub.port", DEFAULT_PORT), daemon: Boolean = true): StubServer {
            val free = if (port != 0) port else java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
            val data = System.getProperty("app.data") ?: SAMPLE_CATALOGUE
            return StubServer(File(data), free).apply {
                start(0, daemon)
                println("stand-in server on $baseUrl (catalogue $data)")
            }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            args.getOrNull(0)?.let { System.setProperty("app.data", it) }
            start(daemon = false)
        }
    }
}
