/*
 * A stand-in for the vendor's HTTP API (ApiStore's BASE_URL), for tests and the start: it serves, on
 * 127.0.0.1 and a free port, the endpoints that the app's jobs call, from state kept in memory and
 * seeded from seed.json beside it. Every reply is HTTP 200 with JSON: {"status":200,"rows":…
 * [,"total":N]}, {"status":201,"errorMessage":…} for a refused request, {"status":403} for a missing
 * or unknown "token" header. Uploads and the placeholder poster are served under files/. A path that
 * a test puts into [broken] answers HTTP 500 with no JSON.
 */
package ink.aizs.apps.qsvip.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.UUID
import javax.imageio.ImageIO

/**
 * `VendorServer().start()` serves at [baseUrl] until [stop]. Its state is public so that tests can
 * set a starting condition and check effects; records are Gson JsonObjects keyed as the app's beans.
 */
class VendorServer {
    /**
     * Binding to port 0 lets the system pick a free port, and the socket is bound as soon as the
     * object is built, so baseUrl can read the real port before start() is called.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * baseUrl ends in "/", and every URL made from it appends a path with no leading slash, as in
     * "${baseUrl}files/poster.png".
     */
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    private val gson = Gson()
    /**
     * Each "{base}" in seed.json becomes baseUrl before parsing, so seeded URLs point at this
     * instance's port; construction throws if the resource is absent.
     */
    private val seed = JsonParser.parseString(
        VendorServer::class.java.getResource("/ink/aizs/apps/qsvip/server/seed.json")!!.readText()
            .replace("{base}", baseUrl)
    ).asJsonObject

    /** Accounts: id, mobile, password, the profile, appID once signed up, isAccLimited, enterprise. */
    val accounts = list("accounts")
    /** Signed-in tokens and their accounts. */
    val tokens = mutableMapOf<String, JsonObject>()
    /** Orders; memberId names the buyer among [members]. Shipping sets recordNo and logisticsCorpCode. */
    val orders = list("orders")
    /** Members, each with its records of type 1-4 (orders, points, top-ups, spending). */
    val members = list("members")
    /** The store's member fission config with its levels (detailVoList), or null when it has none. */
    var fission: JsonObject? = seed.getAsJsonObject("fission")
    /** Marketing templates; module 1 group, 2 seckill, 3 fission; objectId names the record. */
    val templates = list("templates")
    /**
     * Group and seckill records, read by id and appended by addRecord.
     */
    val groups = list("groups")
    val seckills = list("seckills")
    /** Referral-gift campaigns; status 1 new, 2 running, 9 stopped. */
    val recGifts = list("recGifts")
    /**
     * Purchase orders, listed newest first by ysb/bus/order/allOrder, which compares "status" as
     * text.
     */
    val purchases = list("purchases")
    /** Bill (流水) records. */
    val bills = list("bills")
    /**
     * Returned whole by account/category/query.
     */
    val industries = list("industries")
    /** Logistics companies: code to shown name. */
    val logistics = seed.getAsJsonObject("logistics").entrySet().associate { it.key to it.value.asString }
    /** Uploaded files by name, served at baseUrl + "files/" + name; "poster.png" here replaces the poster. */
    val files = mutableMapOf<String, ByteArray>()
    /** Paths (as "order/mgt/morder/app/query") that answer HTTP 500, as a failing server does. */
    val broken = mutableSetOf<String>()

    /**
     * Given to an account as appID once its enterprise sign-up is submitted; indate then reports
     * it.
     */
    private val appId = seed["appId"].asString
    /**
     * Phone to its last code; a new code replaces the old one, and only a finished sign-up or
     * password reset removes it, so the code can be checked many times before that.
     */
    private val codes = mutableMapOf<String, String>()
    /**
     * Token to the member it last opened through scrm/mcrm/get; scrm/crm/integral reads it.
     */
    private val viewed = mutableMapOf<String, JsonObject>()
    /**
     * One counter serves accounts, enterprises, records, fission levels and upload names, so ids
     * handed out by one server never repeat across kinds.
     */
    private var nextId = 5000L
    /**
     * The URL points into files/, so handle serves it, preferring files["poster.png"] over the
     * generated image.
     */
    private val posterUrl = "${baseUrl}files/poster.png"
    /**
     * A 240x360 PNG of one colour, drawn in memory once per server.
     */
    private val poster = ByteArrayOutputStream().also { out ->
        val img = BufferedImage(240, 360, BufferedImage.TYPE_INT_RGB)
        img.setRGB(0, 0, 240, 360, IntArray(240 * 360) { 0xF2A65A }, 0, 240)
        ImageIO.write(img, "png", out)
    }.toByteArray()
    /**
     * Kept in registration order; handle takes the first route whose regex and method both match.
     */
    private val routes = mutableListOf<Route>()

    /**
     * Routes are registered in init, so they exist before start(); returning this allows
     * VendorServer().start().
     */
    fun start(): VendorServer {
        http.start()
        println("[vendor] serving $baseUrl")
        return this
    }

    /**
     * A delay of 0 closes the server without waiting for exchanges in progress.
     */
    fun stop() = http.stop(0)

    /** The last verification code made for [phone]. */
    fun code(phone: String): String? = codes[phone]

    /** Signs the account in as a successful login would and returns its token. */
    fun token(phone: String = accounts[0].s("mobile")!!): String = signIn(phone, account(phone)!!.s("password")!!)

    /**
     * The first account with that mobile, or null; the default is the first seeded account.
     */
    fun account(phone: String = accounts[0].s("mobile")!!): JsonObject? = accounts.firstOrNull { it.s("mobile") == phone }

    /**
     * Keeps the seed's own objects in a mutable list; an element that is not a JSON object makes
     * asJsonObject throw during construction.
     */
    private fun list(key: String) = seed.getAsJsonArray(key).map { it.asJsonObject }.toMutableList()

    /**
     * Carries a user-facing message that handle turns into status 201 with errorMessage, inside an
     * HTTP 200 reply.
     */
    private class Refused(message: String) : Exception(message)

    /**
     * Routes marked open run without a token; the others get status 403 when the token is missing
     * or unknown.
     */
    private class Route(val method: String, path: String, val open: Boolean, val act: Call.() -> JsonObject) {
        // "ysb/m/group/get/{id}" becomes "ysb/m/group/get/([^/]+)", so matchEntire on
        // "ysb/m/group/get/42" captures "42".
        val regex = Regex(path.replace("{id}", "([^/]+)"))
    }

    /** One request: [id] is the path's {id}, [acc] the token's account. */
    private inner class Call(val ex: HttpExchange, val id: String, val token: String?) {
        /**
         * Pieces without "=" map to "", and a repeated name keeps its last value: "a=1&b&a=2"
         * gives a to "2" and b to "".
         */
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
            .associate { dec(it.substringBefore("=")) to dec(it.substringAfter("=", "")) }
        /**
         * The body is read once, when the Call is built, so both body and the upload route can use
         * the bytes.
         */
        val bytes: ByteArray = ex.requestBody.readBytes()
        /**
         * Each read parses anew and yields a fresh object, so routes keep one copy in b and change
         * that; bad JSON or a non-object throws, and handle reports it as a malformed request.
         */
        val body: JsonObject get() = JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject
        /**
         * Used only by routes that are not open, where handle has already checked that the token
         * is in tokens.
         */
        val acc: JsonObject get() = tokens.getValue(token!!)
        /**
         * An absent parameter reads as "", so checks such as MOBILE.matches(q("name")) refuse the
         * request instead of throwing.
         */
        fun q(name: String) = query[name].orEmpty()
        private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
    }

    private fun on(method: String, path: String, open: Boolean = false, act: Call.() -> JsonObject) {
        routes += Route(method, path, open, act)
    }

    /**
     * The order of checks is files/ first (no token, never broken), then broken, then route lookup
     * and the token check.
     */
    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        val line = "${ex.requestMethod} /$path" + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
        try {
            if (path.startsWith("files/")) {
                val name = path.removePrefix("files/")
                // A file stored under "poster.png" wins over the drawn poster; any other unknown
                // name gets a plain 404.
                val data = files[name] ?: poster.takeIf { name == "poster.png" }
                println("[vendor] $line -> ${if (data == null) 404 else 200}")
                return if (data == null) send(ex, 404, "text/plain", "not found".toByteArray())
                else send(ex, 200, URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream", data)
            }
            // The path has no leading slash and no query, so one entry breaks that endpoint
            // whatever its parameters.
            if (path in broken) {
                println("[vendor] $line -> HTTP 500")
                return send(ex, 500, "text/plain", "server error".toByteArray())
            }
            // A token that is not signed in counts as none: closed routes answer 403, and open
            // routes still run.
            val token = ex.requestHeaders.getFirst("token")?.takeIf { it in tokens }
            // A path that matches only under another method finds no route and gets the 404 JSON
            // reply.
            val hit = routes.firstNotNullOfOrNull { r ->
                r.regex.matchEntire(path)?.takeIf { r.method == ex.requestMethod }?.let { r to it }
            }
            val reply = when {
                // Even "no such endpoint" is HTTP 200, with status 404 in the body.
                hit == null -> status(404).apply { addProperty("errorMessage", "无此接口") }
                !hit.first.open && token == null -> status(403)
                else -> try {
                    // Group 1 is the {id} capture; routes without {id} get "".
                    hit.first.act(Call(ex, hit.second.groupValues.getOrElse(1) { "" }, token))
                } catch (e: Refused) {
                    fail(e.message!!)
                } catch (e: RuntimeException) {
                    // Only parse, state and number errors count as a malformed request (status
                    // 201); any other runtime error, such as a NullPointerException from a missing
                    // field, goes to the outer catch and answers HTTP 500.
                    if (e !is JsonParseException && e !is IllegalStateException && e !is NumberFormatException) throw e
                    fail("请求格式不正确")
                }
            }
            // The log shows the JSON status, since the HTTP code here is always 200.
            println("[vendor] $line -> ${reply["status"]}")
            send(ex, 200, "application/json;charset=utf-8", reply.toString().toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "text/plain", e.toString().toByteArray())
        }
    }

    /**
     * Headers go first with the exact length, and closing the body stream ends the exchange;
     * HttpExchange sends a 0-byte body chunked.
     */
    private fun send(ex: HttpExchange, code: Int, type: String, data: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, data.size.toLong())
        ex.responseBody.use { it.write(data) }
    }

    private fun status(code: Int) = JsonObject().apply { addProperty("status", code) }

    /**
     * A JsonElement is added as it is and anything else goes through Gson, so ok(posterUrl) gives
     * a string row; null rows leave "rows" out, and only page() sets total.
     */
    private fun ok(rows: Any? = null, total: Int? = null) = status(200).apply {
        if (rows != null) add("rows", rows as? JsonElement ?: gson.toJsonTree(rows))
        if (total != null) addProperty("total", total)
    }

    /**
     * Status 201 is the refusal code that callers read errorMessage from.
     */
    private fun fail(message: String) = status(201).apply { addProperty("errorMessage", message) }

    /**
     * Returning Nothing lets refuse sit after ?:, as in byId.
     */
    private fun refuse(message: String): Nothing = throw Refused(message)

    /**
     * need() returns normally only when the condition holds; otherwise the refusal unwinds the
     * route and no later step runs.
     */
    private fun need(condition: Boolean, message: String) {
        if (!condition) refuse(message)
    }

    /** Pages by "offset" (page number from 1) and "limit" (10). */
    private fun Call.page(rows: List<JsonObject>): JsonObject {
        // Text that is not a number falls back to 10 and 1, and values below 1 become 1; with 25
        // rows, limit=10 and offset=3 drop 20, return 5 and give total 25.
        val size = query["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 10
        val page = query["offset"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return ok(rows.drop((page - 1) * size).take(size), rows.size)
    }

    /**
     * Ids are compared as text, so a stored number 5001 matches the path "5001".
     */
    private fun List<JsonObject>.byId(id: String) = firstOrNull { it.s("id") == id } ?: refuse("记录不存在")

    /**
     * An absent or JSON null key gives null, and a number gives its text.
     */
    private fun JsonObject.s(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    /**
     * An absent or null value reads as 0.0, which is how checkFission spots new levels and
     * checkGift rejects a missing qty.
     */
    private fun JsonObject.n(key: String): Double = get(key)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0

    /**
     * Whole values are replaced, so a posted detailVoList overwrites the stored list instead of
     * merging into it.
     */
    private fun JsonObject.merge(from: JsonObject, vararg except: String) {
        for ((k, v) in from.entrySet()) if (k !in except) add(k, v)
    }

    /**
     * SimpleDateFormat is lenient here, uses the default time zone and ignores trailing text; only
     * text it cannot start to read is refused.
     */
    private fun day(text: String, pattern: String) = try {
        SimpleDateFormat(pattern).parse(text).time
    } catch (e: ParseException) {
        refuse("日期格式不正确")
    }

    /**
     * Each success makes a new 32-character hex token, and older tokens stay valid, so an account
     * can hold several.
     */
    private fun signIn(phone: String, password: String): String {
        val a = account(phone)?.takeIf { it.s("password") == password } ?: refuse("手机号或密码错误")
        return UUID.randomUUID().toString().replace("-", "").also { tokens[it] = a }
    }

    /** The User bean's shape. */
    private fun user(a: JsonObject, token: String?) = JsonObject().apply {
        for (k in USER + "id") a[k]?.let { add(k, it) }
        addProperty("token", token)
    }

    /**
     * A new six-digit code replaces the old one; it is printed so that a manual run can read it,
     * and tests can use code().
     */
    private fun makeCode(phone: String) {
        need(MOBILE.matches(phone), "手机号格式不正确")
        codes[phone] = (100000..999999).random().toString()
        println("[vendor] 验证码 $phone: ${codes[phone]}")
    }

    /**
     * Both the phone ("name") and the code come from the query; passing does not use the code up.
     */
    private fun Call.checkCode() = need(q("code").isNotEmpty() && codes[q("name")] == q("code"), "验证码错误")

    /**
     * Checks "password" and returns it.
     */
    private fun Call.password() = q("password").also { need(PASSWORD.matches(it), "密码须为6-16位字母或数字") }

    /** Creates the account of "name" with "password" after its code is checked. */
    private fun Call.register() {
        // The code is checked before the duplicate check and removed only at the end, so a refused
        // step leaves it usable.
        checkCode()
        need(account(q("name")) == null, "该手机号已注册")
        // A password() refusal inside apply happens before +=, so no half-made account is added;
        // profile, appID and enterprise come later from other routes.
        accounts += JsonObject().apply {
            addProperty("id", nextId++)
            addProperty("mobile", q("name"))
            addProperty("password", password())
            addProperty("isAccLimited", false)
        }
        codes.remove(q("name"))
    }

    /** An order as its list row and its detail beans read it, with its buyer's name and address. */
    private fun order(o: JsonObject) = o.deepCopy().apply {
        val m = members.firstOrNull { it.s("id") == o.s("memberId") } ?: return@apply
        for (k in listOf("consignee", "crmName", "name")) addProperty(k, m.s("name"))
        for (k in listOf("mobile", "province", "city", "county", "address")) add(k, m[k])
        // The address parts are joined with no separator, and an absent part adds "".
        addProperty("crmAddress", listOf("province", "city", "county", "address").joinToString("") { m.s(it).orEmpty() })
        // Formatted in the server's default time zone from createTime in milliseconds.
        addProperty("orderTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(o["createTime"].asLong))
    }

    /**
     * order/mgt/morder/get accepts only orders outside these two types, and
     * ysb/bus/order/crmDetail only orders inside them.
     */
    private fun isPackage(o: JsonObject) = o.s("recordType") in listOf("ALLIANCE", "EXPERIENCE")

    /**
     * The stored id is compared as text with the path's {id}.
     */
    private fun Call.fissionById() = fission?.takeIf { it.s("id") == id } ?: refuse("会员裂变营销不存在")

    /** Checks a posted fission config and numbers its new levels. */
    private fun checkFission(b: JsonObject) {
        need(!b.s("sendTime").isNullOrBlank(), "请选择到账日期")
        need(!b.s("validityTime").isNullOrBlank(), "请选择有效期")
        // Levels change in place in the posted object; a level with a nonzero id keeps it, and an
        // absent list is skipped.
        for (l in b.getAsJsonArray("detailVoList")?.map { it.asJsonObject }.orEmpty()) {
            if (l.n("id") == 0.0) l.addProperty("id", nextId++)
        }
    }

    /** Creates a group or seckill record from {title, mainPhoto}. */
    private fun Call.addRecord(to: MutableList<JsonObject>): JsonObject {
        // Only the title is checked; the whole body is stored as posted, with a fresh id and
        // status 2.
        val b = body
        need(!b.s("title").isNullOrBlank(), "请输入活动标题")
        b.addProperty("id", nextId++)
        b.addProperty("status", 2)
        to += b
        return ok(JsonObject().apply { add("id", b["id"]) })
    }

    /** Checks a posted campaign and keeps beginTime as millis (the add form posts "yyyy-MM-dd"). */
    private fun checkGift(b: JsonObject) {
        need(!b.s("title").isNullOrBlank(), "请输入活动标题")
        need(!b.s("beginTime").isNullOrBlank() && !b.s("endTime").isNullOrBlank(), "请选择活动时间")
        // A numeric beginTime is kept as it is and text is parsed, so an update that sends back
        // the stored millis still passes.
        val begin = b["beginTime"].asJsonPrimitive.let { if (it.isNumber) it.asLong else day(it.asString, "yyyy-MM-dd") }
        // endTime is always read as "yyyy-MM-dd" text at the start of its day, so an end on the
        // same day as a date-only begin passes.
        need(day(b.s("endTime")!!, "yyyy-MM-dd") >= begin, "结束时间不能早于开始时间")
        need(b.n("qty") > 0, "请输入礼品数量")
        // Only beginTime is rewritten; endTime stays as posted.
        b.addProperty("beginTime", begin)
    }

    /**
     * The current status is not checked, so any existing campaign can be set to either state.
     */
    private fun Call.giftStatus(status: Int): JsonObject {
        recGifts.byId(id).addProperty("status", status)
        return ok()
    }

    init {
        // One context takes every path, and handle does the routing.
        http.createContext("/") { handle(it) }

        // A phone that is already registered gets no code.
        on("POST", "account/regcode", true) {
            need(account(q("name")) == null, "该手机号已注册")
            makeCode(q("name"))
            ok()
        }
        // Only checks the code; yd/reg checks it again and uses it up.
        on("POST", "yd/valregcode", true) { checkCode(); ok() }
        on("POST", "yd/reg", true) { register(); ok() }
        // Credentials come from the query; the reply is the User shape with the new token.
        on("POST", "account/login", true) {
            val t = signIn(q("username"), q("password"))
            ok(user(tokens.getValue(t), t))
        }
        on("POST", "yd/forgetcode", true) {
            need(account(q("name")) != null, "该手机号未注册")
            makeCode(q("name"))
            ok()
        }
        on("POST", "yd/valforgetcode", true) { checkCode(); ok() }
        on("POST", "yd/retps", true) {
            checkCode()
            val a = account(q("name")) ?: refuse("该手机号未注册")
            a.addProperty("password", password())
            codes.remove(q("name"))
            ok()
        }
        // Only type "0" signs the phone up first; a refused sign-up stops the call before sign-in.
        on("POST", "account/wxLinkToCustomer", true) {
            if (q("type") == "0") register()
            val t = signIn(q("name"), q("password"))
            ok(user(tokens.getValue(t), t))
        }
        // appCustomer appears only once appID is set, and a missing isAccLimited reads as false.
        on("GET", "account/customer/app/indate") {
            ok(JsonObject().apply {
                acc.s("appID")?.let { add("appCustomer", JsonObject().apply { addProperty("appID", it); addProperty("status", 1) }) }
                addProperty("isAccLimited", acc["isAccLimited"]?.asBoolean ?: false)
            })
        }
        // With no enterprise, ok(null) leaves "rows" out.
        on("GET", "account/enterprise/view") { ok(acc["enterprise"]?.takeUnless { it.isJsonNull }) }
        on("GET", "account/category/query") { ok(industries) }
        on("POST", "yd/file/action/upload/image") {
            // A Content-Type without a boundary leaves it empty, and then no part is accepted.
            val boundary = ex.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
            // ISO-8859-1 maps each byte to one character and back without loss, so the file bytes
            // survive the text split; the first part whose headers carry filename= is taken.
            val part = String(bytes, Charsets.ISO_8859_1).split("--$boundary")
                .firstOrNull { boundary.isNotEmpty() && "filename=" in it.substringBefore("\r\n\r\n") } ?: refuse("请选择图片")
            val original = part.substringAfter("filename=\"").substringBefore("\"")
            // The name gets a fresh id prefix, and characters other than word characters and dots
            // become "_": "my photo.png" becomes "5003-my_photo.png" when nextId is 5003.
            val name = "${nextId++}-" + original.replace(Regex("[^\\w.]"), "_")
            // The data runs from the blank line after the part headers to the CRLF before the next
            // boundary.
            files[name] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                .also { need(it.isNotEmpty(), "图片不能为空") }
            ok(JsonObject().apply { addProperty("url", "${baseUrl}files/$name") })
        }
        on("POST", "account/enter") {
            val b = body
            // Only an account without an enterprise, or one whose sign-up was refused (state 5), may submit.
            val current = acc["enterprise"]?.takeUnless { it.isJsonNull }?.asJsonObject
            need(current == null || current.n("state") == 5.0, "已提交入驻申请，请等待审核")
            need(!b.s("enterName").isNullOrBlank(), "请输入店铺名称")
            need(!b.s("contactor").isNullOrBlank(), "请输入联系人")
            need(MOBILE.matches(b.s("phone").orEmpty()), "请输入正确的联系电话")
            // The posted body itself becomes the enterprise; a resubmission keeps the old id, so
            // the store id stays the same.
            acc.add("enterprise", b.apply {
                addProperty("id", current?.s("id")?.toLong() ?: nextId++)
                addProperty("entName", b.s("enterName"))
                // State 3 is the pending state that refuses another submission until the record
                // reaches state 5.
                addProperty("state", 3)
                addProperty("remark", "")
            })
            // From now on indate reports appCustomer for this account.
            acc.addProperty("appID", appId)
            ok()
        }

        on("GET", "order/mgt/morder/app/query") {
            // A searchType missing from SEARCH gives null, which turns the status filter off.
            val states = query["searchType"]?.let { SEARCH[it] }
            val from = query["timeF"]?.let { day(it, "yyyy/M/d") }
            // Adding one day of milliseconds makes timeT take in its whole day.
            val to = query["timeT"]?.let { day(it, "yyyy/M/d") + 86_400_000 }
            // A price that is not a number throws NumberFormatException, which is answered as a
            // malformed request.
            val min = query["minPrice"]?.toDouble()
            val max = query["maxPrice"]?.toDouble()
            // The filter runs first, then newest first, then each order is copied and filled
            // before paging.
            page(orders.filter { o ->
                val time = o["createTime"].asLong
                (states == null || o["status"].asInt in states) &&
                    (query["orderType"] == null || o.s("orderType") == query["orderType"]) &&
                    (from == null || time >= from) && (to == null || time < to) &&
                    (min == null || o.n("amount") >= min) && (max == null || o.n("amount") <= max)
            }.sortedByDescending { it["createTime"].asLong }.map { order(it) })
        }
        on("GET", "order/mgt/morder/get/{id}") {
            val o = orders.byId(id)
            need(!isPackage(o), "该订单为套餐订单")
            ok(order(o))
        }
        on("GET", "ysb/bus/order/crmDetail/{id}") {
            val o = orders.byId(id)
            need(isPackage(o), "该订单不是套餐订单")
            ok(order(o))
        }
        on("GET", "account/config/sysListDetail") {
            need(q("key") == "logisticsCorp", "无此配置")
            ok(mapOf("names" to logistics.keys.toList(), "values" to logistics.values.toList()))
        }
        on("POST", "order/mgt/morder/waybill") {
            // Every entry is checked before any order changes, so one bad entry leaves all orders
            // as they were.
            val ways = body.getAsJsonArray("waybillList")?.map { it.asJsonObject }.orEmpty()
            need(ways.isNotEmpty(), "请选择发货订单")
            need(ways.distinctBy { it.s("orderId") }.size == ways.size, "一个订单只能有一个物流单号")
            val shipped = ways.map { w ->
                val o = orders.firstOrNull { it.s("id") == w.s("orderId") } ?: refuse("订单不存在")
                // Statuses 10 and 23 (searchType "6") may ship, and shipping moves them to 30
                // (searchType "7").
                need(o["status"].asInt in listOf(10, 23), "订单${o.s("orderNo")}当前不可发货")
                need(!w.s("recordNo").isNullOrBlank(), "请输入物流单号")
                need(w.s("logisticsCorpCode") in logistics, "请选择物流公司")
                o to w
            }
            for ((o, w) in shipped) {
                o.addProperty("status", 30)
                o.addProperty("statusDesc", "已发货")
                o.add("recordNo", w["recordNo"])
                o.add("logisticsCorpCode", w["logisticsCorpCode"])
            }
            ok()
        }
        // Without a status parameter every purchase is listed.
        on("GET", "ysb/bus/order/allOrder") {
            page(purchases.filter { query["status"] == null || it.s("status") == query["status"] }
                .sortedByDescending { it["createTime"].asLong })
        }
        on("GET", "ysb/bus/order/get/{id}") { ok(purchases.byId(id)) }

        on("GET", "account/getInfo") { ok(user(acc, token)) }
        // Only USER keys and genderDesc are copied, so id and password stay as they are; a mobile
        // equal to the account's own passes through the identity check.
        on("PUT", "account/customer/update") {
            val b = body
            b.s("mobile")?.let {
                need(MOBILE.matches(it), "手机号格式不正确")
                need(account(it).let { a -> a == null || a === acc }, "该手机号已被使用")
            }
            for (k in USER + "genderDesc") b[k]?.let { acc.add(k, it) }
            ok()
        }
        // Only this token is removed; other tokens of the same account stay valid.
        on("POST", "yd/logout") { tokens.remove(token!!); ok() }
        on("GET", "order/mgt/morder/app/fs/summary") { page(bills.sortedByDescending { it["createTime"].asLong }) }
        on("GET", "ysb/bus/rule/poster") { ok(posterUrl) }
        // The member goes out without its records and is remembered for this token.
        on("GET", "scrm/mcrm/get/{id}") {
            val m = members.byId(id)
            viewed[token!!] = m
            ok(m.deepCopy().apply { remove("records") })
        }
        // The app sends the record type (its tab, 1-4) and no member: the member is the one this
        // token last opened, else the first.
        on("GET", "scrm/crm/integral/{id}") {
            // Record types are compared as text, so a stored type 1 matches the path "1".
            val m = viewed[token!!] ?: members.first()
            ok(m.getAsJsonArray("records").map { it.asJsonObject }.filter { it.s("type") == id }
                .sortedByDescending { it["createTime"].asLong })
        }

        // With no config, "rows" is left out.
        on("GET", "ysb/m/crm/fission/get") { ok(fission) }
        // Only one config may exist; later changes go through the update route.
        on("POST", "ysb/m/crm/fission/add") {
            need(fission == null, "已有会员裂变营销，请编辑")
            val b = body
            checkFission(b)
            b.addProperty("id", nextId++)
            b.addProperty("status", 2)
            fission = b
            ok(JsonObject().apply { add("id", b["id"]) })
        }
        // The match is by the body's id, and the update keeps the stored id and status.
        on("PUT", "ysb/m/crm/fission/update") {
            val b = body
            val f = fission?.takeIf { it.s("id") == b.s("id") } ?: refuse("会员裂变营销不存在")
            checkFission(b)
            f.merge(b, "id", "status")
            ok()
        }
        // Enable sets 2 and disable 9, the same codes as the referral campaigns.
        on("POST", "ysb/m/crm/fission/enabled/{id}") { fissionById().addProperty("status", 2); ok() }
        on("POST", "ysb/m/crm/fission/disabled/{id}") { fissionById().addProperty("status", 9); ok() }
        on("GET", "ysb/m/crm/fission/wxaqr") {
            need(fission != null, "会员裂变营销不存在")
            // storeId must equal the account's enterprise id as text; without an enterprise the
            // check fails.
            need(q("storeId") == (acc["enterprise"] as? JsonObject)?.s("id"), "店铺不存在")
            ok(posterUrl)
        }
        // Templates, groups and seckills are only read by id here; byId refuses an unknown one.
        on("GET", "ysb/m/temp/get/{id}") { ok(templates.byId(id)) }
        on("GET", "ysb/m/group/get/{id}") { ok(groups.byId(id)) }
        on("GET", "ysb/m/seckill/get/{id}") { ok(seckills.byId(id)) }
        on("POST", "ysb/m/group/add") { addRecord(groups) }
        on("POST", "ysb/m/seckill/add") { addRecord(seckills) }
        // New campaigns start with zero counts and status 1 unless the body gives a status.
        on("POST", "ysb/m/rec/gift/add") {
            val b = body
            checkGift(b)
            b.addProperty("id", nextId++)
            b.addProperty("viewCount", 0)
            b.addProperty("crmCount", 0)
            if (!b.has("status")) b.addProperty("status", 1)
            recGifts += b
            ok(JsonObject().apply { add("id", b["id"]) })
        }
        on("GET", "ysb/m/rec/gift/get/{id}") { ok(recGifts.byId(id)) }
        // Counts are kept, but a posted status replaces the stored one.
        on("PUT", "ysb/m/rec/gift/update") {
            val b = body
            val g = recGifts.byId(b.s("id") ?: refuse("缺少活动id"))
            checkGift(b)
            g.merge(b, "id", "viewCount", "crmCount")
            ok()
        }
        on("POST", "ysb/m/rec/gift/enabled/{id}") { giftStatus(2) }
        on("POST", "ysb/m/rec/gift/disabled/{id}") { giftStatus(9) }
        // Refuses an unknown id; otherwise every campaign gets the same poster.
        on("GET", "ysb/m/rec/gift/op/share/poster") {
            recGifts.byId(q("id"))
            ok(posterUrl)
        }
    }

    /**
     * Every pattern is applied with matches(), so the whole text must fit: MOBILE takes 11 digits
     * starting with 1.
     */
    private companion object {
        val MOBILE = Regex("1\\d{10}")
        /**
         * Only 6 to 16 ASCII letters or digits, used for sign-up and password reset.
         */
        val PASSWORD = Regex("[A-Za-z0-9]{6,16}")
        /**
         * The profile keys that user() returns and customer/update accepts.
         */
        val USER = listOf("logo", "trueName", "mobile", "gender", "province", "city", "county", "address")
        /** The order list's searchType and the order states it stands for. */
        val SEARCH = mapOf(
            "5" to listOf(1), "6" to listOf(10, 23), "7" to listOf(30, 35),
            "8" to listOf(40, 50, 66, 77, 5), "13" to listOf(2, 3, 4), "15" to listOf(79, 99, 9)
        )
    }
}
