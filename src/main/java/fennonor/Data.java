/*
 * Owns the program's working lists (foods, dishes, meals, shopping, menu and the dish being
 * edited), all built from the same Fennonor instance. Deletions remove an item from the lists that
 * refer to it before dropping the item itself. Binary save and load run through configuration,
 * info, foods, dishes and meals in one fixed order that sizeOf also totals.
 */
package fennonor;

import java.util.Iterator;

/**
* La classe Data manipule les différents listes internes au programme.
* Les classes : ListAliment, ListPlat, ListRepas, ListCourse, Menu, CurrentPlat.
*
* @see ListAliment
* @see ListPlat
* @see ListRepas
* @see ListCourse
* @see Menu
* @see CurrentPlat
**/
public class Data
{
 protected ListRepas listRepas;
 protected ListAliment listAliment;
 protected ListPlat listPlat;
 protected ListCourse listCourse;
 protected Menu menu;
 protected CurrentPlat currentPlat;

 private Fennonor fennonor;


 public Data(final Fennonor digest)
 {
  fennonor = digest;

  currentPlat = new CurrentPlat(digest, true);
  // The second arguments are passed unchanged to each list constructor.
  listAliment = new ListAliment(digest, 2000);
  listPlat = new ListPlat(digest, 3000);
  listRepas = new ListRepas(digest, 3000);
  listCourse = new ListCourse(digest, 300);
  menu = new Menu(digest, 200);
 }

 protected void supprime(final Plat p)
 { 
  // Meals are cleared of the dish first, then the dish releases its own data and leaves the shared
  // static list.
  listRepas.supprimePlat(p);
  p.remove();
  ListPlat.list.remove(p);
 }

 protected void supprime(final Aliment a)
 {
  // Every dish drops the ingredient before the food itself is removed, so no dish keeps pointing
  // to it.
  Iterator it = listPlat.iterator();
  while (it.hasNext())
   ((Plat) it.next()).supprimeIng(a);
    
  listAliment.remove(a);
 }


 protected void memoBinary(final Buf buf)
 {
  Conf.memoBinary(buf);
  Info.memoBinary(buf);
  listAliment.memoBinary(buf);
  listPlat.memoBinary(buf);
  listRepas.memoBinary(buf);
 }

 protected void readBinary(final Buf buf) throws Exception
 {
  // Must mirror memoBinary's order exactly, because each part reads from where the previous one
  // stopped.
  Conf.readBinary(buf);
  Info.readBinary(buf);
  listAliment.readBinary(buf);
  listPlat.readBinary(buf);
  listRepas.readBinary(buf);
 }

 protected int sizeOf()
 {
  // Sums the sizes of the same five parts that memoBinary writes.
  return Conf.sizeOf()+Info.sizeOf()+
          listAliment.sizeOf()+listPlat.sizeOf()+listRepas.sizeOf();
 }
}
