package translator.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import translator.Config;
import translator.TemplateTranslator;
import translator.commands.adapters.FilePacker;
import translator.commands.adapters.serializer.JsonSerializer;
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
                export.setSerializer(new JsonSerializer(Config.get("json")));
                export.run();
                return true;
            }
        });
        
        cmds.add(new Command("translate") {
            @Override
            public boolean exec() {
                Translate translate = new Translate(new File(Config.get("src")));
                translate.setTranslator(templateTranslator());
                translate.setSerializer(new JsonSerializer(Config.get("json")));
                translate.setPacker(new FilePacker(Config.get("target"), Config.get("src")));
                translate.setLang(Config.get("lang"));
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
        return "smarty".equals(Config.get("type")) ? new SmartyTranslator() : new PhpTranslator();
    }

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
