/*
 * Configuration of one map layer: its description, model grid and region, script file names,
 * theme, rendering flags, map layer type, field variables and units of measure, together with Long
 * codes for the known layers. Flags start as FALSE, the type as SCALAR and both lists empty, so
 * getters on a fresh instance return usable values. getVariableNames derives an array from the
 * variable list, and oneOf tests membership among other layers by equals.
 */
package it.jalmenia.tessa.metadata.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import it.jalmenia.tessa.EntityDTO;

import java.util.ArrayList;
import java.util.List;

public class LayerType extends EntityDTO {

    private static final long serialVersionUID = -2042579612324525473L;

    /**
     * Codes are neither contiguous nor in declaration order: ATM_TEMPERATURE_GROUND and
     * ATM_TEMPERATURE_SEA are 41 and 42, and 13 and 14 are declared further down.
     */
    public static final Long SEA_TEMPERATURE = 0L;
    public static final Long SEA_CURRENT = 1L;
    public static final Long WAVE_HEIGHT = 2L;
    public static final Long WAVE_PERIOD = 3L;
    public static final Long ATM_TEMPERATURE = 4L;
    public static final Long ATM_TEMPERATURE_GROUND = 41L;
    public static final Long ATM_TEMPERATURE_SEA = 42L;
    public static final Long ATM_SURFACE_PRESSURE = 5L;
    public static final Long ATM_RAIN = 6L;
    public static final Long ATM_CLOUD = 7L;
    public static final Long ATM_WIND = 8L;
    public static final Long TOTAL_WATER_LEVEL = 9L;
    public static final Long WAVE_DIRECTION = 10L;
    public static final Long SEA_CURRENT_DIRECTION = 11L;
    public static final Long ATM_WIND_DIRECTION = 12L;

    /**
     * Suffixed variants take their own ranges: 20 to 22 for AFS, 30 to 32 for TSCRM, 50 to 57 for
     * the AIFS codes below.
     */
    public static final Long SEA_TEMPERATURE_AFS = 20L;
    public static final Long SEA_CURRENT_AFS = 21L;
    public static final Long SEA_CURRENT_DIRECTION_AFS = 22L;

    public static final Long SEA_TEMPERATURE_TSCRM = 30L;
    public static final Long SEA_CURRENT_TSCRM = 31L;
    public static final Long SEA_CURRENT_DIRECTION_TSCRM = 32L;
    
    public static final Long SEA_CHLOROPHYLL = 13L;
    public static final Long SEA_TRANSPARENCY = 14L;

    public static final Long SEA_TEMPERATURE_3D_AIFS = 50L;
    public static final Long SEA_CURRENT_3D_AIFS = 51L;
    public static final Long SEA_CURRENT_DIRECTION_3D_AIFS = 52L;
    public static final Long SALINITY_3D_AIFS = 53L;

    public static final Long SEA_TEMPERATURE_AIFS = 54L;
    public static final Long SEA_CURRENT_AIFS = 55L;
    public static final Long SEA_CURRENT_DIRECTION_AIFS = 56L;
    public static final Long SALINITY_AIFS = 57L;

    public static final Long SEA_CHLOROPHYLL_FORECAST = 58L;
    
    
    /**
     * Holds 18 of the codes above; it leaves out TOTAL_WATER_LEVEL, both ATM_TEMPERATURE variants,
     * SEA_CHLOROPHYLL, SEA_TRANSPARENCY and every code from 50 upward, so code iterating it never
     * sees those layers.
     */
    public static final Long[] ALL_LAYERS =
	    { LayerType.SEA_TEMPERATURE, LayerType.SEA_CURRENT, LayerType.WAVE_HEIGHT,
		    LayerType.WAVE_PERIOD, LayerType.ATM_TEMPERATURE, LayerType.ATM_SURFACE_PRESSURE,
		    LayerType.ATM_RAIN, LayerType.ATM_CLOUD, LayerType.ATM_WIND, LayerType.WAVE_DIRECTION,
		    LayerType.SEA_CURRENT_DIRECTION, LayerType.ATM_WIND_DIRECTION,
		    LayerType.SEA_TEMPERATURE_AFS, LayerType.SEA_TEMPERATURE_TSCRM, LayerType.SEA_CURRENT_AFS,
		    LayerType.SEA_CURRENT_TSCRM, LayerType.SEA_CURRENT_DIRECTION_AFS,
		    LayerType.SEA_CURRENT_DIRECTION_TSCRM, };

    private String description;
    private ModelGrid modelGrid;
    private ModelRegion region;
    private String scriptFileName;
    private String statisticsScriptFileName;
    private String theme;
    /**
     * Boolean flags start at FALSE rather than null, so unboxing a fresh instance's flags does not
     * throw; the setters accept null, after which unboxing would.
     */
    private Boolean isStatististicsRequired = Boolean.FALSE;
    private Boolean isPerTileRendering = Boolean.FALSE;
    private Boolean mustCreateColorbar = Boolean.FALSE;
    private Boolean isMasked = Boolean.FALSE;
    private MapLayerType mapLayerType = MapLayerType.SCALAR;
    /**
     * Both lists start empty rather than null, so getVariableNames returns an empty array on a
     * fresh instance.
     */
    private ArrayList<FieldVariable> variables = new ArrayList<>();
    private ArrayList<UnitOfMeasure> unitOfMeasures = new ArrayList<UnitOfMeasure>();

    public LayerType() {

    }

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    /**
     * Returns the stored list itself, so edits through it change this layer.
     */
    public List<FieldVariable> getVariables() {
	return variables;
    }

    /**
     * Kept out of JSON by JsonIgnore so the derived names are not written as an extra property;
     * the array has one name per variable in list order, and a null element in the list throws
     * NullPointerException.
     */
    @JsonIgnore
    public String[] getVariableNames() {
	String[] varNames = new String[variables.size()];
	for (int i = 0; i < varNames.length; i++) {
	    varNames[i] = variables.get(i).getName();
	}
	return varNames;
    }

    /**
     * Copies the list, but only when the argument's static type is List; an ArrayList argument
     * selects the more specific overload further down, which keeps the caller's list.
     */
    public void setVariables(List<FieldVariable> variables) {
	this.variables = new ArrayList<>(variables);
    }

    public ModelGrid getModelGrid() {
	return modelGrid;
    }

    public void setModelGrid(ModelGrid modelGrid) {
	this.modelGrid = modelGrid;
    }

    public ModelRegion getRegion() {
	return region;
    }

    public void setRegion(ModelRegion region) {
	this.region = region;
    }

    public List<UnitOfMeasure> getUnitOfMeasures() {
	return unitOfMeasures;
    }

    public void setUnitOfMeasures(List<UnitOfMeasure> unitOfMeasures) {
	this.unitOfMeasures = new ArrayList<>(unitOfMeasures);
    }

    public String getScriptFileName() {
	return scriptFileName;
    }

    public void setScriptFileName(String scriptFileName) {
	this.scriptFileName = scriptFileName;
    }

    public String getStatisticsScriptFileName() {
	return statisticsScriptFileName;
    }

    public void setStatisticsScriptFileName(String statisticsScriptFileName) {
	this.statisticsScriptFileName = statisticsScriptFileName;
    }

    public Boolean getIsStatististicsRequired() {
	return isStatististicsRequired;
    }

    public void setIsStatististicsRequired(Boolean isStatististicsRequired) {
	this.isStatististicsRequired = isStatististicsRequired;
    }

    public Boolean getIsPerTileRendering() {
	return isPerTileRendering;
    }

    public void setIsPerTileRendering(Boolean isPerTileRendering) {
	this.isPerTileRendering = isPerTileRendering;
    }

    public Boolean getMustCreateColorbar() {
	return mustCreateColorbar;
    }

    public void setMustCreateColorbar(Boolean mustCreateColorbar) {
	this.mustCreateColorbar = mustCreateColorbar;
    }

    /**
     * Overload picked for ArrayList arguments: the caller's list is stored as is, so later changes
     * by the caller show up in this layer, and null is stored as null.
     */
    public void setVariables(ArrayList<FieldVariable> variables) {
	this.variables = variables;
    }

    /**
     * Same overload rule as setVariables(ArrayList): no copy is made.
     */
    public void setUnitOfMeasures(ArrayList<UnitOfMeasure> unitOfMeasures) {
	this.unitOfMeasures = unitOfMeasures;
    }

    public MapLayerType getMapLayerType() {
	return mapLayerType;
    }

    public void setMapLayerType(MapLayerType mapLayerType) {
	this.mapLayerType = mapLayerType;
    }

    public Boolean getIsMasked() {
	return isMasked;
    }

    public void setIsMasked(Boolean isMasked) {
	this.isMasked = isMasked;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Compares with the equals that LayerType inherits, as it declares none itself; an empty
     * argument list gives false and a null argument throws NullPointerException.
     */
    public boolean oneOf(LayerType... layerTypes) {
	for (LayerType layerType : layerTypes) {
	    if (layerType.equals(this)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Covers only the fields declared here; nothing inherited from EntityDTO appears.
     */
    @Override
    public String toString() {
	return "LayerType [description=" + description + ", scriptFileName=" + scriptFileName
		+ ", statisticsScriptFileName=" + statisticsScriptFileName + ", isStatististicsRequired="
		+ isStatististicsRequired + ", isPerTileRendering=" + isPerTileRendering + ", mustCreateColorbar="
		+ mustCreateColorbar + ", isMasked=" + isMasked + ", mapLayerType=" + mapLayerType + ", theme="
		+ theme + ", variables=" + variables + ", modelGrid=" + modelGrid + ", region=" + region
		+ ", unitOfMeasures=" + unitOfMeasures + "]";
    }

}
