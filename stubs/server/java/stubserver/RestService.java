/*
 * Stand-in for the job-board's REST service v1.0 (base_url.services of jobboard.properties), which can't be had here.
 * It answers every call of the app's rest/v1_0 clients from its own data files: stubs/server/data/offers.json (the
 * offers) and users.json (accounts, saved offers, alert profiles, old sessions). They are read once per JVM; carts,
 * sessions and push channels then change in memory only, so every start begins from the files again.
 * Every call must carry device_id, device_type, timestamp and signature = lowercase hex SHA-1 of
 * timestamp + device_id + device_type + signature.hask_key (any age of timestamp is accepted); calls other than
 * user/login and position/* also need the token issued by user/login, valid up to its validity day; the one
 * channel/unsubscribe that follows user/logout may still carry the token that user/logout ended.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

public final class RestService {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String VALIDITY_FORMAT = "yyyy-MM-ddZ";
    private static final int SESSION_DAYS = 30;
    private static final List<String> CLIENT_TYPES = Arrays.asList("CADRE", "JD", "RECRUTEURS");
    /** Search filter ids (ExperiencesFilter, SearchStatuts) to the offer's own codes (ExperiencesDetailOffre, Statuts). */
    private static final Map<String, List<String>> EXPERIENCE = new HashMap<String, List<String>>();
    private static final Map<String, String> STATUS = new HashMap<String, String>();
    /** PositionDurations id → age in days of the oldest offer kept; DureesContrat id → {min, max} months. */
    private static final Map<String, Integer> PERIOD_DAYS = new HashMap<String, Integer>();
    private static final Map<String, int[]> DURATION = new HashMap<String, int[]>();
    /** First sub-function id of each Fonctions group; the groups are 101828, 101829, … in the same order. */
    private static final long[] GROUP_FIRST_ID = {101782, 101790, 101794, 101796, 101801, 101807, 101814, 101817, 101821, 101822};

    static {
        EXPERIENCE.put("101846", Arrays.asList("101881", "101882"));
        EXPERIENCE.put("101848", Arrays.asList("101883", "101882"));
        STATUS.put("143688", "101900");
        STATUS.put("143689", "143539");
        STATUS.put("143690", "143683");
        PERIOD_DAYS.put("101850", 0);
        PERIOD_DAYS.put("101851", 7);
        PERIOD_DAYS.put("101852", 30);
        DURATION.put("143691", new int[] {1, 6});
        DURATION.put("143692", new int[] {7, 12});
        DURATION.put("143693", new int[] {13, Integer.MAX_VALUE});
    }

    private static String key;
    private static List<JsonNode> offers;
    private static Map<String, JsonNode> users;
    private static final Map<String, List<String>> carts = new HashMap<String, List<String>>();
    /** token → {login, validity}. */
    private static final Map<String, String[]> sessions = new HashMap<String, String[]>();
    /** token ended by user/logout → login, until its channel/unsubscribe. */
    private static final Map<String, String> ended = new HashMap<String, String>();
    /** login + " " + channel → push registration id. */
    private static final Map<String, String> channels = new HashMap<String, String>();

    private RestService() {
    }

    public static synchronized void handle(HttpExchange ex) throws IOException {
        load();
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring("/services/".length());
        String[] p = path.split("/");
        if (!signed(ex)) {
            send(ex, 401, null);
            return;
        }
        JsonNode user = null;
        if (!p[0].equals("position") && !path.equals("user/login")) {
            String token = ex.getRequestHeaders().getFirst("token");
            user = sessionUser(token);
            if (user == null && path.equals("channel/unsubscribe") && ended.containsKey(token)) {
                user = users.get(ended.remove(token));
            }
            if (user == null) {
                send(ex, 401, null);
                return;
            }
        }
        String login = user == null ? null : user.get("login").asText();
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        try {
            String route = method + " " + p[0] + "/" + (p.length > 1 ? p[1] : "") + "/" + p.length;
            if (route.equals("POST user/login/2")) {
                Map<String, List<String>> form = form(ex);
                JsonNode u = users.get(first(form, "userid"));
                if (u == null || !u.get("password").asText().equals(first(form, "password"))) {
                    send(ex, 401, null);
                    return;
                }
                String token = UUID.randomUUID().toString();
                String validity = LocalDate.now().plusDays(SESSION_DAYS).atStartOfDay(ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern(VALIDITY_FORMAT));
                sessions.put(token, new String[] {u.get("login").asText(), validity});
                ObjectNode c = JSON.createObjectNode();
                c.putObject("connection").put("token", token).put("validity", validity).putObject("user")
                        .put("name", u.get("name").asText()).put("typeClient", u.get("typeClient").asText());
                send(ex, 200, c);
            } else if (route.equals("POST user/logout/2")) {
                ended.put(ex.getRequestHeaders().getFirst("token"), login);
                sessions.remove(ex.getRequestHeaders().getFirst("token"));
                send(ex, 200, null);
            } else if (route.equals("GET cart//1")) {
                ObjectNode cart = JSON.createObjectNode();
                ArrayNode open = cart.putObject("cart").putArray("open");
                ArrayNode closed = ((ObjectNode) cart.get("cart")).putArray("closed");
                for (String id : carts.get(login)) {
                    JsonNode o = offer(id);
                    if (o != null) {
                        (o.path("open").asBoolean() ? open : closed).add(item(o, null));
                    }
                }
                send(ex, 200, cart);
            } else if (route.equals("PUT cart/addPosition/3")) {
                JsonNode o = offer(p[2]);
                if (o == null || !o.path("open").asBoolean()) {
                    send(ex, 404, null);
                    return;
                }
                if (!carts.get(login).contains(p[2])) {
                    carts.get(login).add(p[2]);
                }
                send(ex, 200, null);
            } else if (route.equals("DELETE cart/removePosition/3")) {
                send(ex, carts.get(login).remove(p[2]) ? 200 : 404, null);
            } else if (route.equals("POST channel/subscribe/2") || route.equals("POST channel/unsubscribe/2")) {
                Map<String, List<String>> form = form(ex);
                String channel = first(form, "channel");
                if (channel == null) {
                    send(ex, 400, null);
                    return;
                }
                if (p[1].equals("subscribe")) {
                    channels.put(login + " " + channel, first(form, "token"));
                } else {
                    channels.remove(login + " " + channel);
                }
                send(ex, 200, null);
            } else if (route.equals("GET profile/countNewPositions/2")) {
                Set<String> fresh = new HashSet<String>();
                for (JsonNode pr : user.get("profiles")) {
                    for (JsonNode o : search(criteria(pr))) {
                        if (o.get("published").asText().compareTo(pr.get("since").asText()) >= 0) {
                            fresh.add(o.get("id").asText());
                        }
                    }
                }
                send(ex, 200, JSON.createObjectNode().put("count", String.valueOf(fresh.size())));
            } else if (route.equals("GET profile/list/2")) {
                int nb = q.containsKey("nboffres") ? Integer.parseInt(first(q, "nboffres")) : 2;
                ObjectNode r = JSON.createObjectNode();
                ArrayNode list = r.putArray("profile");
                for (JsonNode pr : user.get("profiles")) {
                    List<JsonNode> found = search(criteria(pr));
                    ObjectNode e = list.addObject().put("title", pr.get("title").asText())
                            .put("numProfile", pr.get("numProfile").asLong()).put("favorite", pr.get("favorite").asBoolean())
                            .put("nbPositions", found.size());
                    page(e.putArray("position"), found, 0, nb, null);
                }
                send(ex, 200, r);
            } else if (p[0].equals("profile") && p.length == 5 && p[2].equals("positions") && method.equals("GET")) {
                for (JsonNode pr : user.get("profiles")) {
                    if (pr.get("numProfile").asText().equals(p[1])) {
                        ObjectNode r = JSON.createObjectNode();
                        page(r.putArray("position"), search(criteria(pr)), Integer.parseInt(p[3]), Integer.parseInt(p[4]), null);
                        send(ex, 200, r);
                        return;
                    }
                }
                send(ex, 404, null);
            } else if (route.equals("GET position/countByCriteria/2")) {
                send(ex, 200, JSON.createObjectNode().put("count", String.valueOf(search(q).size())));
            } else if (route.equals("GET position/searchByCriteria/4")) {
                ObjectNode r = JSON.createObjectNode();
                r.putArray("positionFilterListItem");
                page(r.putArray("positionSearchItem"), search(q), Integer.parseInt(p[2]), Integer.parseInt(p[3]), words(q));
                send(ex, 200, r);
            } else if (route.startsWith("GET position/") && p.length == 2) {
                JsonNode o = offer(p[1]);
                if (o == null || !o.path("open").asBoolean()) {
                    send(ex, 404, null);
                } else {
                    send(ex, 200, JSON.createObjectNode().set("position", position(o)));
                }
            } else {
                send(ex, 404, null);
            }
        } catch (NumberFormatException e) {
            send(ex, 400, null);
        }
    }

    /** Offers still open that pass every criterion given; sorted and scored as the "sort" parameter asks. */
    private static List<JsonNode> search(final Map<String, List<String>> c) {
        final List<String> words = words(c);
        List<JsonNode> found = new ArrayList<JsonNode>();
        for (JsonNode o : offers) {
            if (o.path("open").asBoolean() && matches(o, c, words)) {
                found.add(o);
            }
        }
        final Map<JsonNode, Double> rank = new IdentityHashMap<JsonNode, Double>();
        String sort = first(c, "sort") == null ? "DATE_DESCENDING" : first(c, "sort");
        for (JsonNode o : found) {
            double score = 0;
            if (sort.equals("GEOLOC_ASCENDING")) {
                score = -distance(o, first(c, "latitude"), first(c, "longitude"));
            } else if (sort.equals("SCORE_DESCENDING")) {
                score = score(o, words);
            }
            rank.put(o, score);
        }
        Collections.sort(found, new Comparator<JsonNode>() {
            public int compare(JsonNode a, JsonNode b) {
                int r = Double.compare(rank.get(b), rank.get(a));
                return r != 0 ? r : b.get("published").asText().compareTo(a.get("published").asText());
            }
        });
        return found;
    }

    /** The keyword's words. */
    private static List<String> words(Map<String, List<String>> c) {
        return tokens(first(c, "keyword") == null ? "" : first(c, "keyword"));
    }

    private static boolean matches(JsonNode o, Map<String, List<String>> c, List<String> words) {
        if (!tokens(o.get("title").asText() + " " + o.get("company").asText() + " " + o.get("locationText").asText()
                + " " + o.get("description").asText()).containsAll(words)) {
            return false;
        }
        Set<String> jobs = strings(o.get("functions"));
        for (String f : new ArrayList<String>(jobs)) {
            jobs.add(group(f));
        }
        List<String> experiences = new ArrayList<String>();
        for (String e : list(c, "experience")) {
            experiences.addAll(EXPERIENCE.containsKey(e) ? EXPERIENCE.get(e) : Collections.singletonList(e));
        }
        List<String> statuses = new ArrayList<String>();
        for (String s : list(c, "positionStatus")) {
            statuses.add(STATUS.containsKey(s) ? STATUS.get(s) : s);
        }
        if (!any(list(c, "accountId"), o.get("id")) || !any(list(c, "location"), o.get("locations"))
                || !any(list(c, "jobcode"), jobs) || !any(list(c, "nafcode"), o.get("sector"))
                || !any(list(c, "contracttype"), o.get("contract")) || !any(experiences, o.get("experience"))
                || !any(statuses, o.get("status")) || !any(list(c, "conventionTypes"), o.get("companyType"))) {
            return false;
        }
        if (o.has("audience") && !any(list(c, "typeclient"), o.get("audience"))) {
            return false;
        }
        if ("true".equals(first(c, "localizable")) && !localizable(o)) {
            return false;
        }
        String min = first(c, "minimumwage");
        String max = first(c, "maximumwage");
        if ((min != null && (!o.has("salaryMax") || o.get("salaryMax").asInt() < Integer.parseInt(min)))
                || (max != null && (!o.has("salaryMin") || o.get("salaryMin").asInt() > Integer.parseInt(max)))) {
            return false;
        }
        String duration = first(c, "contractDuration");
        if (duration != null && DURATION.containsKey(duration)) {
            int months = o.path("duration").asInt(0);
            if (months < DURATION.get(duration)[0] || months > DURATION.get(duration)[1]) {
                return false;
            }
        }
        Integer days = PERIOD_DAYS.get(first(c, "periodcode"));
        return days == null || !LocalDate.parse(o.get("published").asText()).isBefore(LocalDate.now().minusDays(days));
    }

    /** True when no value is wanted or when one wanted value is among the offer's values. */
    private static boolean any(List<String> wanted, Object has) {
        if (wanted.isEmpty()) {
            return true;
        }
        Collection<String> values = has instanceof JsonNode ? strings((JsonNode) has) : (Collection<String>) has;
        for (String w : wanted) {
            if (values.contains(w)) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> strings(JsonNode n) {
        Set<String> s = new HashSet<String>();
        if (n != null && n.isArray()) {
            for (JsonNode e : n) {
                s.add(e.asText());
            }
        } else if (n != null && !n.isNull()) {
            s.add(n.asText());
        }
        return s;
    }

    private static String group(String function) {
        long id = Long.parseLong(function);
        int g = 0;
        while (g + 1 < GROUP_FIRST_ID.length && GROUP_FIRST_ID[g + 1] <= id) {
            g++;
        }
        return String.valueOf(101828 + g);
    }

    private static int score(JsonNode o, List<String> words) {
        List<String> title = tokens(o.get("title").asText());
        List<String> rest = tokens(o.get("description").asText() + " " + o.get("company").asText());
        int score = 0;
        for (String w : words) {
            score += 3 * Collections.frequency(title, w) + Collections.frequency(rest, w);
        }
        return score;
    }

    /** Great-circle distance in km; offers without coordinates (or a search without a position) come last. */
    private static double distance(JsonNode o, String lat, String lon) {
        if (!localizable(o) || lat == null || lon == null) {
            return Double.MAX_VALUE;
        }
        double la1 = Math.toRadians(Double.parseDouble(lat));
        double la2 = Math.toRadians(o.get("lat").asDouble());
        double dl = Math.toRadians(o.get("lon").asDouble() - Double.parseDouble(lon));
        return 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
    }

    private static boolean localizable(JsonNode o) {
        return o.has("lat") && o.has("lon") && !o.path("confidential").asBoolean();
    }

    /** The words of a text (HTML tags dropped), lower case and without accents; '+' and '#' stay, as in c++ or c#. */
    private static List<String> tokens(String s) {
        List<String> words = new ArrayList<String>();
        String folded = Normalizer.normalize(s.replaceAll("<[^>]*>", " ").toLowerCase(Locale.FRENCH), Normalizer.Form.NFD);
        for (String w : folded.replaceAll("\\p{M}", "").split("[^\\p{L}\\p{N}+#]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    /** Items start..start+size-1 of found, as PositionItem (strict keys), or PositionSearchItem when words != null. */
    private static void page(ArrayNode to, List<JsonNode> found, int start, int size, List<String> words) {
        for (int i = Math.max(0, start); i < found.size() && i < start + size; i++) {
            to.add(item(found.get(i), words));
        }
    }

    private static ObjectNode item(JsonNode o, List<String> words) {
        ObjectNode node = JSON.createObjectNode().put("accountId", o.get("id").asText()).put("title", o.get("title").asText())
                .put("commercialName", o.get("company").asText()).put("locationText", o.get("locationText").asText())
                .put("validationDate", day(o).format(DateTimeFormatter.ofPattern(VALIDITY_FORMAT)));
        if (localizable(o)) {
            node.put("latitude", o.get("lat").asText()).put("longitude", o.get("lon").asText());
        }
        node.put("localizable", localizable(o)).put("confidential", o.path("confidential").asBoolean())
                .put("codeNaf", o.get("sector").asText()).put("indQualifieApec", o.path("qualified").asBoolean());
        if (words != null) {
            node.put("logoUrl", o.path("logo").textValue()).put("score", String.valueOf(score(o, words)));
        }
        return node;
    }

    /** The detail of position/{id}: remuneration, detail and organization always present. */
    private static ObjectNode position(JsonNode o) {
        ObjectNode p = JSON.createObjectNode().put("accountId", o.get("id").asText());
        String min = o.has("salaryMin") ? o.get("salaryMin").asText() : null;
        String max = o.has("salaryMax") ? o.get("salaryMax").asText() : null;
        p.putObject("remuneration").put("wageText", min == null ? "Selon profil" : min + " - " + max + " k€ brut annuel")
                .put("minimumWage", min).put("maximumWage", max);
        ObjectNode d = p.putObject("detail").put("title", o.get("title").asText());
        if (localizable(o)) {
            d.put("latitude", o.get("lat").asText()).put("longitude", o.get("lon").asText());
        }
        d.put("indQualifieApec", String.valueOf(o.path("qualified").asBoolean()))
                .put("validateDate", day(o).withHour(12).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")))
                .put("formattedDescription", o.get("description").asText())
                .put("requiredExperienceLevel", o.get("experience").asText()).put("jobCategory", o.get("status").asText())
                .put("numberToFill", o.get("numberToFill").asText()).put("contractType", o.get("contract").asText())
                .put("dureeContrat", o.has("duration") ? o.get("duration").asText() : null)
                .put("locationText", o.get("locationText").asText()).put("jobCode", group(o.get("functions").get(0).asText()))
                .put("confidential", String.valueOf(o.path("confidential").asBoolean()));
        p.putObject("organization").put("commercialName", o.get("company").asText()).put("logoUrl", o.path("logo").textValue());
        if (o.has("follow")) {
            p.set("infosSuivi", o.get("follow"));
        }
        return p;
    }

    private static java.time.ZonedDateTime day(JsonNode o) {
        return LocalDate.parse(o.get("published").asText()).atStartOfDay(ZoneId.systemDefault());
    }

    private static JsonNode offer(String id) {
        for (JsonNode o : offers) {
            if (o.get("id").asText().equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** An alert profile's stored criteria, in the shape of a query (name → values), sorted by date. */
    private static Map<String, List<String>> criteria(JsonNode profile) {
        Map<String, List<String>> c = new HashMap<String, List<String>>();
        Iterator<Map.Entry<String, JsonNode>> it = profile.get("criteria").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            c.put(e.getKey(), new ArrayList<String>(strings(e.getValue())));
        }
        return c;
    }

    private static JsonNode sessionUser(String token) {
        String[] s = token == null ? null : sessions.get(token);
        try {
            if (s == null || new SimpleDateFormat(VALIDITY_FORMAT, Locale.ENGLISH).parse(s[1]).before(new Date())) {
                return null;
            }
        } catch (ParseException e) {
            return null;
        }
        return users.get(s[0]);
    }

    private static boolean signed(HttpExchange ex) {
        String ts = ex.getRequestHeaders().getFirst("timestamp");
        String id = ex.getRequestHeaders().getFirst("device_id");
        String type = ex.getRequestHeaders().getFirst("device_type");
        String sig = ex.getRequestHeaders().getFirst("signature");
        if (ts == null || id == null || type == null || sig == null) {
            return false;
        }
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest((ts + id + type + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : h) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(sig);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The query as the clients build it: '+' is literal (not a space), the client type comes as a bare token, and a
     * bare piece after keyword= is the rest of a keyword holding '&'.
     */
    private static Map<String, List<String>> query(String raw) throws IOException {
        Map<String, List<String>> q = new HashMap<String, List<String>>();
        String last = null;
        for (String piece : raw == null ? new String[0] : raw.split("&")) {
            int eq = piece.indexOf('=');
            String name = URLDecoder.decode((eq < 0 ? piece : piece.substring(0, eq)).replace("+", "%2B"), "UTF-8");
            String value = eq < 0 ? null : URLDecoder.decode(piece.substring(eq + 1).replace("+", "%2B"), "UTF-8");
            if (value == null && CLIENT_TYPES.contains(name)) {
                add(q, "typeclient", name);
            } else if (value == null && "keyword".equals(last)) {
                List<String> k = q.get("keyword");
                k.set(k.size() - 1, k.get(k.size() - 1) + "&" + name);
            } else if (value != null) {
                add(q, name, value);
                last = name;
            }
        }
        return q;
    }

    private static Map<String, List<String>> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, List<String>> f = new HashMap<String, List<String>>();
        for (String piece : body.toString("UTF-8").split("&")) {
            int eq = piece.indexOf('=');
            if (!piece.isEmpty()) {
                add(f, URLDecoder.decode(eq < 0 ? piece : piece.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(piece.substring(eq + 1), "UTF-8"));
            }
        }
        return f;
    }

    private static void add(Map<String, List<String>> m, String name, String value) {
        if (!m.containsKey(name)) {
            m.put(name, new ArrayList<String>());
        }
        m.get(name).add(value);
    }

    private static List<String> list(Map<String, List<String>> m, String name) {
        List<String> l = new ArrayList<String>();
        for (String v : m.containsKey(name) ? m.get(name) : Collections.<String>emptyList()) {
            if (!v.isEmpty()) {
                l.add(v);
            }
        }
        return l;
    }

    private static String first(Map<String, List<String>> m, String name) {
        return m.containsKey(name) && !m.get(name).isEmpty() ? m.get(name).get(0) : null;
    }

    /** JSON bodies go with Content-Type application/json; a null body is an empty answer with Content-Length: 0. */
    private static void send(HttpExchange ex, int status, JsonNode body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] b = JSON.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    private static void load() throws IOException {
        if (offers != null) {
            return;
        }
        Properties props = new Properties();
        InputStream in = RestService.class.getClassLoader().getResourceAsStream("jobboard.properties");
        props.load(in != null ? in : new FileInputStream("src/main/resources/jobboard.properties"));
        key = props.getProperty("signature.hask_key");
        users = new HashMap<String, JsonNode>();
        for (JsonNode u : JSON.readTree(new File(JobBoardServer.DATA, "users.json"))) {
            users.put(u.get("login").asText(), u);
            List<String> cart = new ArrayList<String>();
            for (JsonNode id : u.get("cart")) {
                cart.add(id.asText());
            }
            carts.put(u.get("login").asText(), cart);
            for (JsonNode s : u.get("sessions")) {
                sessions.put(s.get("token").asText(), new String[] {u.get("login").asText(), s.get("validity").asText()});
            }
        }
        offers = new ArrayList<JsonNode>();
        for (JsonNode o : JSON.readTree(new File(JobBoardServer.DATA, "offers.json"))) {
            offers.add(o);
        }
    }
}
