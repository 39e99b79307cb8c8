package fr.oblera.reportchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs in target/test/server (surefire's workingDirectory): the plug-in's ".." files land in target/test.
class ReportChatTest {
    /**
     * Exact texts the plug-in sends. The asserts compare whole output lines, so changing these
     * texts in the plug-in fails them.
     */
    private static final String USAGE = "§eReportChat §8» §7Usage incorecte de la command. Faites : /reportchat [§epseudo§7] [§emessageID§7] !";
    private static final String AUTO_REPORT = "§eReportChat §8» §cVous ne pouvez pas vous auto report !";
    private static final String ALREADY_REPORTED = "§eReportChat §8» §cCe message à déjà été signalé !";

    /**
     * Like Runnable but allowed to throw, so capture can wrap calls that throw checked exceptions.
     */
    private interface Step {
        void run() throws Exception;
    }

    private CraftServer server;

    /**
     * Deletes every file the plug-in writes, so each test sees a first enable. A file left by an
     * earlier test would keep its message IDs and reports. Deleting a missing file just returns
     * false.
     */
    @BeforeEach
    void freshFiles() {
        for (String name : new String[] {"ReportChat", "ConfigMsg", "Chat", "Players"}) {
            shared(name).delete();
        }
        new File("plugins/ReportChat/messages.yml").delete();
    }

    private static File shared(String name) {
        // One folder above the working directory, where the plug-in keeps these four files.
        return new File(".." + File.separator + name + ".yml");
    }

    private static YamlConfiguration yml(String name) {
        return YamlConfiguration.loadConfiguration(shared(name));
    }

    /**
     * Swaps System.out for a UTF-8 buffer so the § colour codes survive, and restores the console
     * even when the step throws. The result is trimmed, so a single output line compares without
     * its line break.
     */
    private static String capture(Step step) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            step.run();
        } finally {
            System.setOut(console);
        }
        return out.toString("UTF-8").trim();
    }

    /** Starts the console server, as its main does, then types the lines. */
    private String start(String... lines) throws Exception {
        // With no server, type builds a new one inside capture, so the enable output is returned
        // too.
        server = null;
        return type(lines);
    }

    private String type(String... lines) throws Exception {
        return capture(() -> {
            if (server == null) {
                server = new CraftServer();
            }
            for (String line : lines) {
                server.type(line);
            }
        });
    }

    @Test
    void enableCreatesTheFilesThenLoadsThem() throws Exception {
        assertTrue(start().contains("[Server] Outgoing plugin channel BungeeCord registered"));
        assertEquals(0, yml("ReportChat").get("MESSAGES_ID"));
        assertEquals("§bSignaler le joueur !", yml("ConfigMsg").getString("Messages.Hover.Signaler"));
        assertTrue(shared("Chat").exists() && shared("Players").exists());
        assertEquals("[§7Rejoinds notre discord avec le §e/discord §7!]",
                YamlConfiguration.loadConfiguration(new File("plugins/ReportChat/messages.yml")).getString("messages"));

        // The files from the first start now exist, so this enable takes the loading path.
        String again = start();
        assertTrue(again.contains("[ReportChat] File Loaded !"));
        assertTrue(again.contains("[ReportChat] Messages file Loaded !"));
    }

    @Test
    void chatIsStoredUnderTheNextIdAndSentWithAReportLink() throws Exception {
        String out = start("join alice", "join bob", "alice salut", "alice bonjour");
        // salut took ID 1, so bonjour is ID 2 and its report link names 2.
        assertEquals("[Message: bonjour]", yml("Chat").getString("Chat.Liste.Messages.ID 2"));
        assertEquals(false, yml("Chat").get("Chat.Liste.ReportedMessages.ID 2"));
        String line = "§ralice §8» §7bonjour  [hover: §bSignaler le joueur !] [click: /reportchat alice 2]";
        assertTrue(out.contains("alice < " + line));
        assertTrue(out.contains("bob < " + line));
        // The plug-in cancels the chat event, so the console's own broadcast never prints.
        assertFalse(out.contains("<alice> bonjour"));
    }

    @Test
    void chatWithoutMessageCounterResetsIt() throws Exception {
        start("join alice");
        // An empty file has no MESSAGES_ID. The plug-in refuses the message, rewrites the counter
        // as 0 and lets the plain chat through.
        Files.write(shared("ReportChat").toPath(), new byte[0]);
        assertEquals("alice < §cErreur: Les ID's ont été chargés, veuillez réessayer.\nalice < <alice> bonjour", type("alice bonjour"));
        assertEquals(0, yml("ReportChat").get("MESSAGES_ID"));
    }

    @Test
    void joinRecordsWhetherThePlayerIsModerator() throws Exception {
        // The words after the name are the player's permissions.
        start("join mod MODERATOR", "join alice");
        assertEquals(true, yml("Players").get("hasModPerm.mod"));
        assertEquals(false, yml("Players").get("hasModPerm.alice"));
    }

    @Test
    void reportAsksForConfirmation() throws Exception {
        String out = start("join alice", "join bob", "alice bonjour", "bob /reportchat alice 1");
        assertTrue(out.contains("bob < §7de §ealice §7?"));
        assertTrue(out.contains("bob < §8» §7§o' bonjour'"));
        assertTrue(out.contains("bob <               §2§nConfirmer§2 !  [hover: §2Confirmer] [click: /reportchatconfirm alice 1]"));
    }

    @Test
    void reportErrors() throws Exception {
        start("join alice", "join bob", "alice bonjour");
        assertEquals("bob < " + USAGE, type("bob /reportchat alice"));
        assertEquals("bob < " + AUTO_REPORT, type("bob /reportchat bob 1"));
        assertEquals("bob < §eReportChat §8» §cCe joueur n'est pas connecté !", type("bob /reportchat nobody 1"));
        // Marks message 1 as reported first, so the next report of it is refused.
        type("bob /reportchatconfirm alice 1");
        assertEquals("bob < " + ALREADY_REPORTED, type("bob /reportchat alice 1"));
    }

    @Test
    void confirmStoresTheReportAndWarnsModerators() throws Exception {
        String out = start("join mod MODERATOR", "join alice", "join bob", "alice bonjour", "bob /reportchatconfirm alice 1");
        YamlConfiguration report = yml("ReportChat");
        assertEquals("bonjour", report.getString("Report.List.ID 1.MessageReported"));
        assertEquals("alice", report.getString("Report.List.ID 1.MessageAuthor"));
        assertEquals(false, report.get("Report.List.ID 1.Check"));
        assertEquals("bob", report.getString("Report.List.ID 1.ReportAuthor"));
        assertTrue(yml("Chat").getBoolean("Chat.Liste.ReportedMessages.ID 1"));
        assertTrue(out.contains("bob < §eReportChat §8» §7Vous avez report le message §e§o' bonjour' §7du joueur §ealice §7avec succès !"));
        String notice = "§eReportChat §8» §7Un nouveau report viens d'arriver ! Clic ici pour le vérifié  [hover: §7Clique pour vérifier !] [click: /reportsee alice 1]";
        assertTrue(out.contains("mod < " + notice));
        assertFalse(out.contains("alice < " + notice));
    }

    @Test
    void reportOfAPlayerWhoLeftIsStillSavedAndShown() throws Exception {
        // quit drops alice from the online players, so the confirm finds her offline.
        start("join mod MODERATOR", "join alice", "join bob", "alice bonjour", "quit alice");
        assertTrue(type("bob /reportchatconfirm alice 1").contains("§7du joueur §ealice §7avec succès !"));
        assertEquals("alice", yml("ReportChat").getString("Report.List.ID 1.MessageAuthor"));
        assertTrue(yml("Chat").getBoolean("Chat.Liste.ReportedMessages.ID 1"));
        assertTrue(type("mod /reportsee alice 1").contains("mod <  §8・ §7Personne report: §ealice"));
        assertTrue(yml("ReportChat").getBoolean("Report.List.ID 1.Check"));
    }

    @Test
    void chatsAndConfirmsAtOnceLoseNothing() throws Exception {
        // 20 messages take IDs 1 to 20. Then 20 more chats and 20 confirms of those IDs run on 4
        // threads. Each chat takes one ID, so the counter must end at 40, and ID 40 is a salut
        // whatever the order.
        start("join alice", "join bob");
        for (int i = 0; i < 20; i++) {
            type("alice bonjour");
        }
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<?>> lines = new ArrayList<Future<?>>();
        capture(() -> {
            for (int id = 1; id <= 20; id++) {
                for (String line : new String[] {"alice salut", "bob /reportchatconfirm alice " + id}) {
                    lines.add(threads.submit(() -> {
                        server.type(line);
                        return null;
                    }));
                }
            }
            for (Future<?> line : lines) {
                // get rethrows what a line threw, so a failure on a thread fails the test.
                line.get();
            }
            threads.shutdown();
        });
        assertEquals(40, yml("ReportChat").getInt("MESSAGES_ID"));
        assertEquals("[Message: salut]", yml("Chat").getString("Chat.Liste.Messages.ID 40"));
        for (int id = 1; id <= 20; id++) {
            assertTrue(yml("Chat").getBoolean("Chat.Liste.ReportedMessages.ID " + id));
            assertEquals("bob", yml("ReportChat").getString("Report.List.ID " + id + ".ReportAuthor"));
        }
    }

    @Test
    void confirmErrors() throws Exception {
        start("join alice", "join bob", "alice bonjour");
        assertEquals("bob < " + USAGE, type("bob /reportchatconfirm alice"));
        assertEquals("bob < " + AUTO_REPORT, type("bob /reportchatconfirm bob 1"));
        type("bob /reportchatconfirm alice 1");
        assertEquals("bob < " + ALREADY_REPORTED, type("bob /reportchatconfirm alice 1"));
    }

    @Test
    void seeShowsTheReportOnceThenRefuses() throws Exception {
        start("join mod MODERATOR", "join alice", "join bob", "alice bonjour", "bob /reportchatconfirm alice 1");
        String out = type("mod /reportsee alice 1");
        assertTrue(out.contains("mod <  §8・ §7Personne report: §ealice"));
        assertTrue(out.contains("mod <  §8・ §7Message report: §ebonjour"));
        assertTrue(yml("ReportChat").getBoolean("Report.List.ID 1.Check"));

        // The first see set Check to true, so a second see is refused.
        assertEquals("mod < §eReportChat §8» §CCe message à déjà été check !", type("mod /reportsee alice 1"));
        assertEquals("mod < §eReportChat §8» §7Usage incorecte de la command. Faites : /reportsee [§epseudo§7] [§emessageID§7] !", type("mod /reportsee"));
    }

    @Test
    void messagesFileTextGoesToOneOrEveryPlayer() throws Exception {
        start("join alice", "join bob");
        String discord = "§7Rejoinds notre discord avec le §e/discord §7!";
        // Players go into the console's map in join order, so alice is told first.
        assertEquals("alice < " + discord + "\nbob < " + discord, capture(() -> Main.getInstance().sendToAll()));
        Player bob = Bukkit.getOfflinePlayer("bob").getPlayer();
        assertEquals("bob < " + discord, capture(() -> Main.getInstance().sendToPlayer(bob)));
    }
}
