/*
 * Parses a line-oriented text data file, decoded as ISO-8859-1, into Aliment, Plat and Repas
 * objects added to the lists under oseille.data, and into settings on Conf and Info. The two
 * constructors differ only in where the bytes come from; both run parseParfile, print counts and
 * elapsed time, and call oseille.setFirstTime(true) on any exception. parseParfile is a character
 * state machine: a '%' token opens a record (the first token, via startRecord) or a field
 * (setField), continuation lines collect in memo, and an empty line closes the record through
 * endRecord. recordType, obj, f and memo carry one record across these calls.
 */
package fennonor;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

// Lecture simplifiée de la structure des données
public final class ParfileReader {
    /**
     * Record-type codes kept in recordType; a record typed UNKNOWN has its fields ignored by
     * setValue and is not filed by endRecord.
     */
    static final int UNKNOWN=0;
    static final int CONF=1;
    static final int ALIMENT=2;
    static final int PLAT=3;
    static final int REPAS=4;
    static final int INFO=5;
    private int recordType;
    private Object obj;
    /**
     * Per-type counts printed after parsing; they grow in startRecord, so a record counts as soon
     * as it opens.
     */
    private int na, np, nr;
    /**
     * Name of the field being filled; the record's first token is stored here too, so in "%A name"
     * the value "name" reaches setValue under field "A" and becomes the Aliment's name.
     */
    private String f; // champ encours
    private Fennonor oseille;
    /**
     * Holds the pending value: null when nothing is pending, created by memoValue when a field's
     * first line ends, and extended by addMemoValue with one newline per continuation line.
     */
    StringBuffer memo;
    
    public ParfileReader(String filename, Fennonor oseille) throws Exception {
        this.oseille = oseille;
        nr=0; np=0; na=0;
        File f=new File(filename);
        try {
            // The whole file is read into one array whose size is the file length cast to int.
            RandomAccessFile rf = new RandomAccessFile(f,"r");
            long size = rf.length();
            byte[] buf = new byte[(int)size];
            rf.readFully(buf);
            rf.close();
            Date deb = new Date();
            parseParfile(buf);
            Date fin = new Date();
            
            long duree=fin.getTime()-deb.getTime();
            System.out.println("Lecture en ASCII "+(duree/1000.)+"s de\n"+
            na+" aliments, "+np+" plats, "+nr+" repas");
        } catch (Exception e) {
            // Any failure, a missing file included, is absorbed here and marks the application as
            // first-time instead of propagating.
            oseille.setFirstTime(true);
        }
    }
    
    public ParfileReader(byte[] buf, Fennonor oseille) throws Exception {
        this.oseille = oseille;
        nr=0; np=0; na=0;
        try {
            Date deb = new Date();
            parseParfile(buf);
            Date fin = new Date();
            
            long duree=fin.getTime()-deb.getTime();
            System.out.println("Initialisation ASCII "+(duree/1000.)+"s de\n"+
            na+" aliments, "+np+" plats, "+nr+" repas");
        } catch (Exception e) {
            oseille.setFirstTime(true);
        }
    }
    
    private void startRecord(String id) {
        if (id.equals("A")) {
            recordType=ALIMENT;
            obj = new Aliment();
            na++;
        } else if (id.equals("P")) {
            recordType=PLAT;
            obj = new Plat();
            np++;
        } else if (id.equals("R")) {
            recordType=REPAS;
            obj = new Repas();
            nr++;
        } else if (id.equals("Conf")) {
            recordType=CONF;
        } else if (id.equals("I")) {
            recordType=INFO;
        } else {
            recordType=UNKNOWN;
        }
    }
    
    private void setField(byte[] buf, int deb, int len) {
        f=new String(buf,deb,len,ISO_8859_1);
    }
    
    private void setValue() {
        // A missing memo is passed as "". Clearing memo afterwards stops endRecord from applying
        // the same value a second time.
        setValue(memo==null?"":memo.toString());
        memo=null;
    }
    
    private void setValue(byte[] buf, int deb, int len) {
        setValue(new String(buf,deb,len,ISO_8859_1));
    }
    
    /**
     * Dispatches on recordType and then on the field name f. Letters are reused across types: P
     * sets an Aliment's weight, a Plat's name and a Repas's dish. Setter exceptions are printed
     * and swallowed, so one bad field does not stop the parse.
     */
    private void setValue(String s) {
        try {
            switch (recordType) {
                case CONF:
                    // section de configuration générale
                    if (f.equals("JourSemaine")||
                    f.equals("NbJourMenu")||
                    f.equals("PoidsMinCourse")) Conf.setInteger(f,s);
                    else if (f.equals("PetitDej")||
                    f.equals("Dessert")||
                    f.equals("ExcluCourse")) Conf.setString(f,s);
                    else if (f.equals("OrdreClasse")) Conf.setOrdreClasse(s);
                    else if (!f.equals("Conf")) Conf.setMinMax(f,s);
                    break;
                case ALIMENT: {
                    Aliment a=(Aliment)obj;
                    if (f.equals("A")) a.setNom(s);
                    else if (f.equals("C")) a.setClasse(s);
                    else if  (f.equals("P")) a.setPoids(s);
                    
                    break;
                }
                case PLAT: {
                    Plat p=(Plat)obj;
                    // section enregistrement plat
                    if (f.equals("P")) p.setNom(s);
                    else if (f.equals("R")) p.setRef(s);
                    else if (f.equals("L")) p.setLink(s);
                    else if (f.equals("E")) p.setRecette(s);
                    else if (f.equals("F")) p.setFreq(s);
                    else if (f.equals("D")) p.setDuree(s);
                    else if (f.equals("M")) p.setMarinade(s);
                    else if (f.equals("Z")) p.setRefaire(s);
                    else if (f.equals("T")) p.setType(s);
                    else if (f.equals("C")) p.setCuisson(s);
                    else if (f.equals("N")) p.setN(s);
                    else if (f.equals("I")) p.setIng(s);
                                        
                    break;
                }
                case REPAS: {
                    Repas r =(Repas)obj;
                    // section enregistrement repas
                    if (f.equals("R")) r.setDate(s);
                    else if (f.equals("N")) r.setN(s);
                    else if (f.equals("I")) r.setPers(s);
                    else if  (f.equals("P")) r.setPlat(s);
                    break;
                }
                case INFO:
                    if (f.equals("I")) Info.info=s;
                    else if (f.equals("V")) Info.verif=s;
                    
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    private void memoValue(byte[] buf, int deb, int len) {
        // A new buffer is started for each field, dropping any earlier one.
        memo=new StringBuffer(2048);
        memo.append(new String(buf,deb,len,ISO_8859_1));
    }
    
    private void addMemoValue(byte[] buf, int deb, int len) {
        memo.append("\n"+new String(buf,deb,len,ISO_8859_1));
    }
    
    private void endRecord() {
        // A value still pending when the record ends is flushed before obj is filed; Conf and Info
        // records have no object to file.
        if (memo!=null) setValue();
        switch (recordType) {
            case ALIMENT:
                oseille.data.listAliment.add(obj);
                break;
            case PLAT:
                oseille.data.listPlat.add(obj);
                break;
            case REPAS:
                oseille.data.listRepas.add(obj);
        }
    }
    
    private void parseParfile(byte[] buf) {
        // parsing
        int mode=0, deb=0;
        char c;
        boolean getId=true;
        for (int i=0; i<buf.length; i++) {
            c= (char)buf[i];
            // CRs are skipped here, but a CR just before '\n' still lies inside deb..i, so the
            // lengths below subtract it.
            if (c=='\r') continue; // ignorance des CR (normalement step 3)
            switch (mode) {
                case 0:
                    // début de ligne
                    if (c=='%') { mode=1; deb=i+1;}
                    if (c=='#') mode=-1;
                    continue;
                case -1:
                    // commentaire jusqu'à EOL
                    if (c=='\n') mode=0;
                    continue;
                case 1:
                    if ((c==' ')||(c=='\n')) {
                        mode=2;
                        // nom du record ou du champ
                        if (getId) {
                            // For "%A\r\n", at the '\n' deb points to A and i-deb is 2, minus 1
                            // for the CR, which gives "A".
                            startRecord(new String(buf,deb,i-deb-(buf[i-1]=='\r'?1:0),ISO_8859_1));
                            getId=false;
                        }
                        setField(buf,deb,i-deb-(buf[i-1]=='\r'?1:0));
                    }
                    // sinon on continue
                    if (c!='\n') continue; // fin de ligne : valeur vide (mode 2)
                case 2:
                    // on saute les blancs jusqu'à la suite
                    if (c=='\n') { mode=4; memoValue(buf,i,0); continue; } // valeur vide
                    if (c != ' ') { mode=3; deb=i; }
                    continue;
                case 3:
                    // copie le premier paragraphe
                    if (c=='\n') {
                        mode=4;
                        memoValue(buf,deb,i-deb-(buf[i-1]=='\r'?1:0));
                    }
                    continue;
                case 4:
                    // por les lignes suivantes
                    // on saute les tab et blancs en début de ligne
                    if (c=='\t' || c==' ') continue;
                    // sinon c'est une vraie ligne
                    mode=5; // no break
                case 5:
                    if (c=='\n') {
                        // An empty line closes the record, and the next '%' name opens a new one.
                        endRecord();
                        getId=true; mode=0; continue;
                    }
                    if (c=='%') {
                        // A '%' opens another field of the same record; the pending value is
                        // flushed first because setField is about to overwrite f.
                        setValue(); deb=i+1; mode=1; continue;
                    }
                    // sinon accumulation
                    deb=i; mode=31; continue;
                case 31:
                    // copie les lignes suivantes...
                    if (c=='\n') {
                        mode=4;
                        // Each continuation line is appended after a newline, keeping the value's
                        // line structure.
                        addMemoValue(buf,deb,i-deb-(buf[i-1]=='\r'?1:0));
                    }
                    continue;
            }
        } // suivant char
    }    
}
