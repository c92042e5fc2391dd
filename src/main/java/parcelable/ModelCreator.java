/*
 * Rebuilds model objects from a Parcel, with one creator instance per model class chosen by kind.
 * createFromParcel reads constructor arguments and then assigns the remaining fields in a fixed
 * order. newArray allocates an array of the matching element type. Any kind other than the listed
 * cases falls through to SavingsGoal in both methods.
 */
package parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import app.budget.Budget;
import app.budget.LoanTerm;
import app.budget.LogEntry;
import app.budget.SavingsGoal;
import app.budget.Stock;
import app.model.LogGroup;
import app.types.BudgetTypes;
import com.tornerel.bbudget.Datatypes.AccountViewModel;
import com.tornerel.bbudget.Datatypes.BudgetRow;
import com.tornerel.bbudget.Datatypes.BudgetSetupViewModel;
import com.tornerel.bbudget.Datatypes.EntryHolder;
import types.BudgetGroup;
import units.UnitTypes;
import util.DateFormats;

/**
 * The Parcelable creators of the model classes; kind names the class. Each reads the fields in
 * the order its writeToParcel writes them; the planners' models (15 to 18) come back without the
 * start month, which they do not write.
 */
public final class ModelCreator implements Parcelable.Creator {
    public final int kind;

    public ModelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel p) {
        // Java evaluates constructor arguments left to right, so the order of the read calls
        // inside each argument list is the order of the fields in the parcel.
        switch (kind) {
            case 7: {
                Budget budget = new Budget(p.readString(), BudgetGroup.fromValue(p.readInt()), p.readInt(),
                        p.readString(), p.readString(), p.readInt(), p.readDouble(), p.readDouble(), 0);
                // A stored 0 is kept as the unset 0; any other value is converted through
                // BudgetTypes.fromCode before it is assigned.
                int type = p.readInt();
                budget.type = type != 0 ? BudgetTypes.fromCode(type) : 0;
                return budget;
            }
            case 8:
                return new Stock(p.readString(), p.readDouble(), p.readDouble(), p.readDouble(),
                        p.readDouble(), p.readInt(), p.readInt());
            case 9:
                return new LoanTerm(p.readString(), p.readDouble(), p.readInt(), p.readDouble(),
                        p.readDouble(), p.readDouble(), p.readInt() == 1);
            case 10: {
                LogEntry log = new LogEntry(p.readString(), LogGroup.fromValue(p.readInt()), p.readString(),
                        p.readInt(), p.readDouble(), 0, null, null, null, null, null, null, null, null, null);
                // 0 stays 0, the unset unit. Other values go through UnitTypes.fromCode, which
                // adds one, so a parcelled 2 comes back as unit 3.
                int unitType = p.readInt();
                log.unitType = unitType != 0 ? UnitTypes.fromCode(unitType) : 0;
                log.unitPrice = p.readDouble();
                log.totalPrice = p.readDouble();
                log.currency = p.readString();
                log.expense = p.readDouble();
                // The date travels as text; null text, or text that DateFormats.parse cannot read,
                // leaves logDate null.
                log.logDate = DateFormats.parse(p.readString());
                log.notes = p.readString();
                log.distance = p.readInt();
                // FULL is written as 0 for a full tank
                log.full = p.readInt() == 0;
                log.type = p.readInt();
                return log;
            }
            case 15: {
                // The setup model reads its own fields through readFromParcel instead of being
                // filled field by field here.
                BudgetSetupViewModel model = new BudgetSetupViewModel(0);
                model.readFromParcel(p);
                return model;
            }
            case 16: {
                AccountViewModel model = new AccountViewModel(0);
                // Each planner model reads its nested settings through readParcelable with the
                // class loader of the settings type: LoanTerm here, then SavingsGoal and Stock in
                // the next two cases.
                model.settings = p.readParcelable(LoanTerm.class.getClassLoader());
                model.title = p.readString();
                return model;
            }
            case 17: {
                BudgetRow model = new BudgetRow(0);
                model.settings = p.readParcelable(SavingsGoal.class.getClassLoader());
                // enabled travels as an int where only 1 reads as true and any other value reads
                // as false; LoanTerm's last flag above is read the same way.
                model.enabled = p.readInt() == 1;
                model.title = p.readString();
                return model;
            }
            case 18: {
                EntryHolder model = new EntryHolder(0);
                model.settings = p.readParcelable(Stock.class.getClassLoader());
                model.enabled = p.readInt() == 1;
                model.title = p.readString();
                return model;
            }
            default:
                return new SavingsGoal(p.readString(), p.readDouble(), p.readDouble(), p.readInt(),
                        p.readDouble(), p.readInt(), p.readInt(), p.readDouble());
        }
    }

    @Override
    public Object[] newArray(int size) {
        // This switch must map kinds exactly as createFromParcel does, so the array's element type
        // fits the objects that creator returns.
        switch (kind) {
            case 7:
                return new Budget[size];
            case 8:
                return new Stock[size];
            case 9:
                return new LoanTerm[size];
            case 10:
                return new LogEntry[size];
            case 15:
                return new BudgetSetupViewModel[size];
            case 16:
                return new AccountViewModel[size];
            case 17:
                return new BudgetRow[size];
            case 18:
                return new EntryHolder[size];
            default:
                return new SavingsGoal[size];
        }
    }
}
