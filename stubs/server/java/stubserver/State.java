/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The server's in-memory state: seeded from stubs/server/seed.json, then changed by the handlers.
 * Plain lists of org.json objects, so tests can read what the app stored and handlers can add areas.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class State {
    /** Default seed file, relative to the working directory (the repo root under Maven). */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /**
     * Candidates as in the seed: CandId (int), Username, Email, Password, First_Name, Last_Name,
     * DivisionId (int), EmployeeType, ColorCode, LogoPath, IsChangePassword, ShowUserInfoPopup, ... .
     * Handlers change these objects in place (e.g. DeviceId, AcknowledgedPopups).
     */
    private final List<JSONObject> candidates = new ArrayList<>();
    /** Menu rows by employee type ("1" permanent, "2" other), in the order the server sends them. */
    private final Map<String, List<JSONObject>> menus = new LinkedHashMap<>();
    /**
     * Server-wide popups (GlobalPopup of Account/EWAMenuLinks): PopupKey, popupStatus (1 dialog, 2 document),
     * PopupMessage, Status, LynkType, FormName, FormLink, optional CandIds (array; absent = everyone).
     */
    private final List<JSONObject> globalPopups = new ArrayList<>();
    /** Token issued at login -> CandId. The app sends "Authorization: Basic CandId:Token". */
    private final Map<String, Integer> tokens = new LinkedHashMap<>();
    /** Device registrations sent to Account/EWAMenuLinks, one per (CandidateId, Device). */
    private final List<JSONObject> devices = new ArrayList<>();
    /** Account/ForgotPassword requests that matched a candidate: CandId, Email, RequestedAt. */
    private final List<JSONObject> passwordResets = new ArrayList<>();

    /** Each area's data, from stubs/server/seed-<area>.json; its handlers change it in place. */
    private final Map<String, JSONObject> areas = new LinkedHashMap<>();

    public static Path seedPath() {
        return Paths.get(System.getProperty("stub.seed", DEFAULT_SEED));
    }

    public static State load(Path seedFile) {
        try {
            State s = fromSeed(new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
            // each area's handlers keep their data in seed-<area>.json beside the seed
            try (java.nio.file.DirectoryStream<Path> areas =
                         Files.newDirectoryStream(seedFile.toAbsolutePath().getParent(), "seed-*.json")) {
                for (Path area : areas) {
                    String name = area.getFileName().toString();
                    s.areas.put(name.substring(5, name.length() - 5),
                            new JSONObject(new String(Files.readAllBytes(area), StandardCharsets.UTF_8)));
                }
            }
            return s;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read stub seed " + seedFile.toAbsolutePath() + ": " + e, e);
        }
    }

    public static State fromSeed(JSONObject seed) throws JSONException {
        State s = new State();
        JSONArray cands = seed.getJSONArray("candidates");
        for (int i = 0; i < cands.length(); i++) {
            s.candidates.add(cands.getJSONObject(i));
        }
        JSONObject menus = seed.getJSONObject("menus");
        JSONArray empTypes = menus.names();
        for (int i = 0; empTypes != null && i < empTypes.length(); i++) {
            String empType = empTypes.getString(i);
            JSONArray rows = menus.getJSONArray(empType);
            List<JSONObject> list = new ArrayList<>();
            for (int j = 0; j < rows.length(); j++) {
                list.add(rows.getJSONObject(j));
            }
            s.menus.put(empType, list);
        }
        JSONArray popups = seed.optJSONArray("globalPopups");
        for (int i = 0; popups != null && i < popups.length(); i++) {
            s.globalPopups.add(popups.getJSONObject(i));
        }
        return s;
    }

    /** The data of one area (seed-<area>.json), an empty object where there is no file. */
    public synchronized JSONObject area(String name) {
        return areas.computeIfAbsent(name, k -> new JSONObject());
    }

    public List<JSONObject> candidates() {
        return candidates;
    }

    public Map<String, List<JSONObject>> menus() {
        return menus;
    }

    public List<JSONObject> globalPopups() {
        return globalPopups;
    }

    public Map<String, Integer> tokens() {
        return tokens;
    }

    public List<JSONObject> devices() {
        return devices;
    }

    public List<JSONObject> passwordResets() {
        return passwordResets;
    }

    public JSONObject candidate(int candId) {
        for (JSONObject c : candidates) {
            if (c.optInt("CandId") == candId) {
                return c;
            }
        }
        return null;
    }

    /** The candidate whose Username or Email equals the text (case-insensitive), or null. */
    public JSONObject candidateByLogin(String usernameOrEmail) {
        String key = usernameOrEmail == null ? "" : usernameOrEmail.trim();
        if (key.isEmpty()) {
            return null;
        }
        for (JSONObject c : candidates) {
            if (key.equalsIgnoreCase(c.optString("Username")) || key.equalsIgnoreCase(c.optString("Email"))) {
                return c;
            }
        }
        return null;
    }

    /** Menu rows for an employee type; an unknown type gets none. */
    public List<JSONObject> menuRows(String employeeType) {
        List<JSONObject> rows = menus.get(employeeType);
        return rows == null ? new ArrayList<>() : rows;
    }

    public synchronized String issueToken(int candId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, candId);
        return token;
    }

    /** A fresh token for the candidate, as the app sends it: "Basic CandId:Token". */
    public String authHeaderFor(int candId) {
        return "Basic " + candId + ":" + issueToken(candId);
    }

    /**
     * The candidate the Authorization header ("Basic CandId:Token") belongs to, or null when the token
     * was never issued or was issued to another candidate.
     */
    public synchronized JSONObject candidateForAuth(String authorization) {
        if (authorization == null) {
            return null;
        }
        String v = authorization.trim();
        if (v.regionMatches(true, 0, "Basic ", 0, 6)) {
            v = v.substring(6).trim();
        }
        int colon = v.indexOf(':');
        if (colon < 0) {
            return null;
        }
        Integer owner = tokens.get(v.substring(colon + 1));
        if (owner == null || !v.substring(0, colon).equals(String.valueOf(owner))) {
            return null;
        }
        return candidate(owner);
    }
}
