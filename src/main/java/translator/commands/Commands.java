/*
 * A static registry of commands, filled once when the class loads and extendable with add. get
 * scans in insertion order and returns the first command with the given name, or null; cmdName
 * must be non-null. The export and translate commands build their collaborators from Config on
 * each exec, so settings saved by configure apply to later runs.
 */
package translator.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import translator.Config;
import translator.TemplateTranslator;
import translator.commands.adapters.DbPacker;
import translator.commands.adapters.FilePacker;
import translator.commands.adapters.TraductionPacker;
import translator.commands.adapters.serializer.DbSerializer;
import translator.commands.adapters.serializer.JsonSerializer;
import translator.commands.adapters.serializer.TraductionSerializer;
import translator.translators.PhpTranslator;
import translator.translators.SmartyTranslator;

public class Commands {

    private static final List<Command> cmds = new ArrayList<>();
    
    static{
        
        cmds.add(new Command("export") {
            @Override
            public boolean exec() {
                Export export = new Export(Config.get("src"));
                export.setGenerator(templateTranslator());
                export.setSerializer(serializer());
                export.run();
                return true;
            }
        });
        
        cmds.add(new Command("translate") {
            @Override
            public boolean exec() {
                Translate translate = new Translate(new File(Config.get("src")));
                translate.setTranslator(templateTranslator());
                translate.setSerializer(serializer());
                translate.setPacker(packer());
                // Without a lang setting, Translate keeps its default language.
                if (Config.get("lang") != null) {
                    translate.setLang(Config.get("lang"));
                }
                translate.run();
                return true;
            }
        });
        
        cmds.add(new Command("export") {
            @Override
            public boolean exec() {
                return true;
            }
        });

        cmds.add(new Configure());
    }

    /**
     * @return the translator of the templates' type setting.
     */
    private static TemplateTranslator templateTranslator() {
        // Only the exact value "smarty" picks SmartyTranslator; an unset or any other value gives
        // PhpTranslator.
        return "smarty".equals(Config.get("type")) ? new SmartyTranslator() : new PhpTranslator();
    }

    /**
     * @return the json dictionary, or the database one when no json setting is saved.
     */
    private static TraductionSerializer serializer() {
        // A saved json path takes precedence; otherwise the four db settings are passed, even if
        // unset.
        if (Config.get("json") != null) {
            return new JsonSerializer(Config.get("json"));
        }
        return new DbSerializer(Config.get("db.host"), Config.get("db.name"), Config.get("db.user"), Config.get("db.password"));
    }

    /**
     * @return the packer into the target folder, or into the database when no target setting is saved.
     */
    private static TraductionPacker packer() {
        // Same precedence as the serializer: a target folder wins over the database.
        if (Config.get("target") != null) {
            return new FilePacker(Config.get("target"), Config.get("src"));
        }
        return new DbPacker(Config.get("db.host"), Config.get("db.name"), Config.get("db.user"), Config.get("db.password"));
    }

    /**
     * Appended after the built-in commands, so for a name already registered get still returns the
     * earlier command.
     */
    public static void add(Command c) {
        cmds.add(c);
    }

    public static Command get(String cmdName) {
        for (Command c : cmds) {
            if (cmdName.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

}
