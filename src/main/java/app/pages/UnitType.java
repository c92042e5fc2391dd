package app.pages;

/**
 * The formats of a ValueInput; ValueInput.formatterFor picks the format by the position here.
 */
public enum UnitType {
    /**
     * Inserting or reordering constants changes the position of every later one, and with it the
     * format ValueInput picks.
     */
    Number,
    Pieces,
    Pieces4Decimals,
    VolumeLitres,
    WeightKilograms,
    DistanceMetres,
    DistanceKilometres,
    Currency4Decimals,
    UnitCurrencyPerPiece,
    UnitCurrencyPerKilogram,
    UnitCurrencyPerLitre,
    UnitCurrencyPerMetre,
    UnitCurrencyPerKilowattHours,
    KilowattHours,
    UnitLitresPer100Kilometres,
    UnitKilogramsPer100Kilometres,
    UnitKilowattHoursPer100Kilometres
}
