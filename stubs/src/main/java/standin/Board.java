// Stand-in (see README): a scoreboard of the stand-in server, with its objectives and teams.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Names longer than 16 characters pass here, while a Bukkit server of this era refuses them with
 * an IllegalArgumentException.
 */
public class Board implements Scoreboard {
    private final Set<String> objectives = new HashSet<>();
    private final Map<String, Set<String>> teams = new HashMap<>();
    private BoardObjective sidebar;

    @Override
    public Objective registerNewObjective(String name, String criteria) {
        if (!objectives.add(name)) {
            throw new IllegalArgumentException("An objective named " + name + " is already on this board");
        }
        return new BoardObjective(name);
    }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team named " + name + " is already on this board");
        }
        Set<String> entries = new HashSet<>();
        teams.put(name, entries);
        // An entry may sit on several teams here, while on a server joining one team takes it off
        // any other.
        return entries::add;
    }

    /** The sidebar as a player sees it: its title, then its lines, highest score first. */
    @Override
    public String toString() {
        if (sidebar == null) {
            return "no sidebar\n";
        }
        StringBuilder text = new StringBuilder("sidebar: " + sidebar.displayName + "\n");
        sidebar.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(score -> text.append("    ").append(score.getKey()).append("\n"));
        return text.toString();
    }

    private class BoardObjective implements Objective {
        private final Map<String, Integer> scores = new LinkedHashMap<>();
        private String displayName;

        BoardObjective(String name) {
            displayName = name;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            // The slot is ignored, so even null shows this objective in the sidebar, while Bukkit
            // takes the objective off display on null.
            sidebar = this;
        }

        @Override
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public Score getScore(String entry) {
            return score -> scores.put(entry, score);
        }
    }
}
