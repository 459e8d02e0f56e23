#!/usr/bin/env bash
# Unpacks the classes of the AARs that Maven copied to target/aar onto target/classes, then runs
# Debian's aapt over the app's resources and theirs: it writes R for the app and for every AAR
# package, and the resource file and settings that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() packages=()
for aar in $t/aar/*.aar; do
    dir=$t/aar/x/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.fendano.fendano
PROPS
# The server stand-in's TLS key, named for the app's hosts, and a trust store holding its certificate.
if [ ! -f $t/trust.p12 ]; then
    hosts=$(awk '$2 != "localhost" {printf "%sdns:%s", sep, $2; sep=","}' stubs/server/standin/hosts)
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
        -ext "SAN=$hosts" -storetype PKCS12 -keystore $t/backend.p12 -storepass standin -keypass standin
    keytool -exportcert -alias backend -keystore $t/backend.p12 -storepass standin -file $t/backend.cer
    keytool -importcert -noprompt -alias backend -file $t/backend.cer -storetype PKCS12 \
        -keystore $t/trust.p12 -storepass standin
fi
